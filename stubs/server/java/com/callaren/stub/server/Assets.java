// Part of the stand-in for the SDK's server (account, sign-in and billing service): the files and pages
// it serves over GET (update APK, WeChat QR image, pay page, terms, gift page, game info text).
package com.callaren.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Content made in memory for the GET URLs the stand-in's answers point to.
 */
final class Assets {

    private static byte[] apk;

    private Assets() {
    }

    /**
     * The update package: a small zip laid out like an APK (a few KB), the same bytes every time.
     */
    static synchronized byte[] apk() {
        if (apk == null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(out);
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.callaren.game\" android:versionCode=\"2\" "
                        + "android:versionName=\"1.3.1\"/>\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("classes.dex"));
                byte[] body = new byte[4096];
                new Random(20240101L).nextBytes(body);
                zip.write(body);
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write("Manifest-Version: 1.0\nCreated-By: stub-server\n".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.close();
                apk = out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return apk;
    }

    /**
     * A QR-like PNG (grey-scale, 25x25 modules of 6 px) whose pattern comes from the MD5 of the text.
     */
    static byte[] qrPng(String text) {
        int modules = 25;
        int scale = 6;
        int size = modules * scale;
        byte[] seed = Protocol.md5Hex(text == null ? "" : text).getBytes(StandardCharsets.US_ASCII);
        Random r = new Random(new String(seed, StandardCharsets.US_ASCII).hashCode());
        boolean[][] dark = new boolean[modules][modules];
        for (int y = 0; y < modules; y++) {
            for (int x = 0; x < modules; x++) {
                dark[y][x] = r.nextBoolean();
            }
        }
        finder(dark, 0, 0);
        finder(dark, modules - 7, 0);
        finder(dark, 0, modules - 7);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < size; x++) {
                raw.write(dark[y / scale][x / scale] ? 0 : 255);
            }
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, size);
            writeInt(ihdr, size);
            ihdr.write(8); // bit depth
            ihdr.write(0); // grey-scale
            ihdr.write(0);
            ihdr.write(0);
            ihdr.write(0);
            chunk(png, "IHDR", ihdr.toByteArray());
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            DeflaterOutputStream def = new DeflaterOutputStream(idat, new Deflater(Deflater.BEST_COMPRESSION));
            def.write(raw.toByteArray());
            def.close();
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void finder(boolean[][] m, int x0, int y0) {
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 7; x++) {
                boolean edge = x == 0 || y == 0 || x == 6 || y == 6;
                boolean core = x >= 2 && x <= 4 && y >= 2 && y <= 4;
                m[y0 + y][x0 + x] = edge || core;
            }
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
