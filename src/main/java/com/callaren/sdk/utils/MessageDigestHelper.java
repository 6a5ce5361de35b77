/*
 * Computes MD5 and SHA1 digests of a byte range or a UTF-8 string and renders them as lowercase
 * hex. Every digest goes through DIGEST, which first validates the range with checkInputs. An
 * invalid range, an unavailable algorithm, or a null or empty string yields null rather than an
 * exception.
 */
package com.callaren.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestHelper {
    private final static char []HEX_CHARS = {
        '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f'
    };
    
    private final static String HASH_TYPE_MD5 = "MD5";
    private final static String HASH_TYPE_SHA1 = "SHA1";
    
    private static String toHexString(byte []input) {
	String rst = null;
	if(null != input && input.length > 0) {
	    int len = input.length;
	    StringBuilder sb = new StringBuilder(len * 2);
	    for(int i = 0; i < len; ++i) {
		// Each byte becomes two characters, high nibble first. For byte 0xAB (-85 as an int),
		// masking with 0xf0 and shifting gives 10, which maps to 'a', and masking with 0x0f gives
		// 11, which maps to 'b', so the result is "ab". Masking before the shift discards the sign
		// bits of negative bytes.
		int temp = input[i];
		sb.append(HEX_CHARS[(temp & 0xf0) >>> 4]);
		sb.append(HEX_CHARS[temp & 0x0f]);
	    }
	    rst = sb.toString();
	}
	return rst;
    }
    
    public static boolean checkInputs(byte []input, int offset, int len) {
	boolean valid = false;
	if(input != null) {
	    // Accepts only a range that lies inside a non-empty array. For length 10, offset 8 with
	    // len 2 ends at index 9 and passes, while len 3 ends at index 10 and fails.
	    if(offset >= 0 && len > 0) {
		int input_len = input.length;
		if(input_len > 0) {
		    int last_index = input_len - 1;
		    if(offset <= last_index && (offset+len-1) <= last_index) {
			valid = true;
		    }
		}
	    }
	}
	return valid;
    }
    
    private static byte []DIGEST(byte []input, int offset, int len, String hashType) {
	boolean isValid = checkInputs(input, offset, len);
	if(!isValid) {
	    return null;
	}

	byte []b = null;
	try {
	    MessageDigest md = MessageDigest.getInstance(hashType);
	    md.update(input, offset, len);
	    // MD5 yields 16 bytes and SHA1 yields 20, which become 32 and 40 hex characters.
	    b = md.digest();
	}catch(NoSuchAlgorithmException e) {
	    e.printStackTrace();
	}
	return b;
    }
    
    public static byte []MD5_DIGEST(byte []input, int offset, int len) {
	return DIGEST(input, offset, len, HASH_TYPE_MD5);
    }
    
    public static String MD5_DIGEST_HEX(byte []input, int offset, int len) {
	return toHexString(MD5_DIGEST(input, offset, len));
    }
    
    public static String MD5_DIGEST_HEX(String input) {
    	String s = null;
    	// An empty string returns null instead of the digest of empty input, because checkInputs
    	// also rejects zero length.
    	if(input != null && !"".equals(input)) {
    		try {
        	    byte[] inputBytes = input.getBytes("utf-8");
        	    s = MD5_DIGEST_HEX(inputBytes, 0, inputBytes.length);
        	} catch (UnsupportedEncodingException e) {
        	    e.printStackTrace();
        	} catch(Exception e) {
        	    e.printStackTrace();
        	}
    	}
    	return s;
    }
    
    public static byte []SHA1_DIGEST(byte []input, int offset, int len) {
	return DIGEST(input, offset, len, HASH_TYPE_SHA1);
    }
    
    public static String SHA1_DIGEST_HEX(byte []input, int offset, int len) {
	return toHexString(SHA1_DIGEST(input, offset, len));
    }
    
    public static String SHA1_DIGEST_HEX(String input) {
    	String s = null;
    	if(input != null && !"".equals(input)) {
    		try {
        	    byte[] inputBytes = input.getBytes("utf-8");
        	    s = SHA1_DIGEST_HEX(inputBytes, 0, inputBytes.length);
        	} catch(Exception e) {
        	    e.printStackTrace();
        	}
    	}
    	return s;
    }
}
