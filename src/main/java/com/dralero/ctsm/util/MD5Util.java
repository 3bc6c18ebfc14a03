/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the digest out as hex.
 */
package com.dralero.ctsm.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * UTF-8编码后求MD5，返回32位大写十六进制
     */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0..255, so %02X always prints two digits: byte -1 gives FF and
                // byte 10 gives 0A.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
