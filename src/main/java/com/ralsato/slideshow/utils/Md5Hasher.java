/*
 * Computes MD5 digests and renders them as uppercase hexadecimal, two characters per byte, so a
 * string hashes to 32 characters.
 */
package com.ralsato.slideshow.utils;

import java.security.MessageDigest;

public class Md5Hasher {

    public static String hashString(String str) {
        // getBytes uses the platform default charset, so non-ASCII input is hashed in that
        // encoding.
        return hashToHex(str.getBytes());
    }

    private static String hashToHex(byte[] array) {
        byte[] md5 = md5(array);
        return toHexString(md5);
    }

    public static byte[] md5(byte[] input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input);
            return digest.digest();
        } catch (Exception exception) {
            // Any failure while getting or running the digest surfaces as an unchecked
            // RuntimeException.
            throw new RuntimeException(exception);
        }
    }

    public static String toHexString(byte[] data) {
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] buf = new char[data.length * 2];
        int c = 0;
        for (byte b : data) {
            // The high nibble comes first. For byte -1, (b >>> 4) & 0xf gives 15 after sign
            // extension, so the byte is written as "FF".
            buf[c++] = digits[(b >>> 4) & 0xf];
            buf[c++] = digits[b & 0xf];
        }
        return new String(buf);
    }
}
