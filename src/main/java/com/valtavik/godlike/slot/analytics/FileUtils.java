/*
 * Static helpers that read text through libGDX file handles, write a string to a java.io.File, and
 * hash a file's contents with MD5 into uppercase hex. Reading, writing and hashing catch their
 * failures and print the stack trace instead of throwing.
 */
package com.valtavik.godlike.slot.analytics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;

public class FileUtils {

    public static String readStream(FileHandle handle) {
        String line, text = "";
        com.badlogic.gdx.utils.StringBuilder total = new com.badlogic.gdx.utils.StringBuilder(text);
        // The reader uses the platform default charset, and readLine strips line terminators, so
        // every line, including the last, comes back ending in a single \n. On IOException the
        // text read so far is returned.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(handle.read()))) {
            while ((line = reader.readLine()) != null) {
                total.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return total.toString();
    }

    public static String readAsset(String path) {
        return readStream(Gdx.files.internal(path));
    }

    public static boolean writeStringFile(File file, String text) {
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)))) {
            writer.write(text);
            writer.close();
            EventLogger.log("save string2file: " + file.getAbsolutePath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns an empty string for a missing file, 32 uppercase hex characters for an existing one,
     * and null if hashing or reading throws.
     */
    public static String md5File(File file) {
        try {
            String value = "";
            if (file.exists()) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                try (InputStream fis = new FileInputStream(file)) {
                    byte[] buffer = new byte[2048];
                    int length;
                    while ((length = fis.read(buffer)) != -1) {
                        md5.update(buffer, 0, length);
                    }
                }
                value = toHex(md5.digest());
            }
            return value.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // Sized for the 16-byte MD5 digest, at two characters per byte.
        char[] ret = new char[32];
        for (int i = 0, j = 0; i < 16; i++) {
            // The byte is sign-extended to int before the shift, and the mask keeps only the high
            // nibble. The byte 0xA3 gives 0xA, then 0x3, written as a3 and later uppercased by
            // md5File.
            ret[j++] = HEX_DIGITS[(bytes[i] >>> 4) & 0x0f];
            ret[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(ret);
    }
}
