/*
 * Returns the hex MD5 digest of a string's UTF-8 bytes.
 */
package com.callatra.utils;

import java.security.MessageDigest;

/**
 * MD5 工具类
 */
public class Md5Util {

    /**
     * 返回字符串 UTF-8 字节的 MD5 值（32 位小写十六进制）
     */
    public static String MD5Encode(String origin) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps a negative byte into 0 to 255, and %02x pads to two
                // digits. So byte -16 gives "f0" and 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null input, surfaces as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
