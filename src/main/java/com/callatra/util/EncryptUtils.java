package com.callatra.util;

import com.callatra.utils.Md5Util;

/**
 * 加密工具类
 */
public class EncryptUtils {

    public static String md5(String str) {
        return Md5Util.MD5Encode(str);
    }

    /**
     * 推送别名等不可逆加密，结果为 MD5 值
     */
    public static String encrypt(String str) {
        return md5(str);
    }
}
