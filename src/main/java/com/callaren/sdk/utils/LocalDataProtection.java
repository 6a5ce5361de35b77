/*
 * Encrypts and decrypts byte arrays and strings with AES using the single key held in the key
 * field. The constructor prepares one encrypting and one decrypting Cipher, and the string methods
 * wrap them with UTF-8 conversion and Base64 without line breaks. Every failure, including a
 * failed init that leaves the ciphers null, is printed and turned into a null result.
 */
package com.callaren.sdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LocalDataProtection {
    private final String key = "YOUR_AES_KEY_16B";
    private SecretKeySpec skeySpec;
    private Cipher encrypt;
    private Cipher decrypt;

    public LocalDataProtection() {
        init();
    }

    private void init() {
        try {
            // The length of the key bytes sets the AES key size. A length other than 16, 24 or 32
            // bytes makes init throw, which leaves both ciphers null.
            byte []raw = key.getBytes("ASCII");
            skeySpec = new SecretKeySpec(raw, "AES");
            encrypt = Cipher.getInstance("AES");
            encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);
            decrypt = Cipher.getInstance("AES");
            decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] encrypt(byte [] plain_bytes) {
        byte []result = null;
        try {
            // Null or empty input returns null instead of ciphertext.
            if(null != plain_bytes && plain_bytes.length > 0) {
                // doFinal returns the cipher to its initialized state, so the same instance serves
                // repeated calls.
                result = encrypt.doFinal(plain_bytes);
            }
        }catch(Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public byte[] decrypt(byte [] encrypted_bytes, int start, int len) {
        byte []result = null;
        try {
            // start and len select the ciphertext slice. A len of 0 returns null, and a range past
            // the array or a decryption error is caught and also returns null.
            if(null != encrypted_bytes && len > 0) {
                result = decrypt.doFinal(encrypted_bytes, start, len);
            }
        }catch(Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public String encrypt_base64(String content) {
        String result = null;
        if(content != null) {
            byte []encrypted_bytes = null;
            try {
                byte []plain_bytes = content.getBytes("utf-8");
                encrypted_bytes = encrypt(plain_bytes);
                if(null != encrypted_bytes && encrypted_bytes.length > 0) {
                    result = Base64.encodeToString(encrypted_bytes, Base64.NO_WRAP);
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String decrypt_base64(String content) {
        String result = null;
        if(content != null) {
            try {
                // NO_WRAP matches the encoding used in encrypt_base64. Invalid Base64 throws
                // IllegalArgumentException, which is caught below so the method returns null.
                byte []encrypted_bytes = Base64.decode(content, Base64.NO_WRAP);
                byte []plain_bytes = decrypt(encrypted_bytes, 0, encrypted_bytes.length);
                // A plaintext of zero bytes returns null, not an empty string.
                if(null != plain_bytes && plain_bytes.length > 0) {
                    result = new String(plain_bytes, "utf-8");
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
