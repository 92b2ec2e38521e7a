/*
 * Encodes bytes as one Base64 string with no line breaks, using the platform encoder.
 */
package com.callatra.util.codec;

import android.util.Base64;

/**
 * Base64 编码（标准字母表，不换行）
 */
public class Base64Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
