/*
 * Static helpers for click debouncing and byte-size formatting.
 */
package com.callatra.util;

import java.util.Locale;

/**
 * 点击、文件大小工具类
 */
public class ClickUtil {

    private static long lastClickTime;

    /**
     * 500 毫秒内的第二次点击算作重复点击
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < 500;
        // Updated on every call, so taps 400 ms apart keep counting as fast.
        lastClickTime = time;
        return fast;
    }

    /**
     * 字节数转为兆字节，保留两位小数
     */
    public static String bytesToMegabytes(String bytes) {
        // Example: "1572864" gives 1.50.
        return String.format(Locale.US, "%.2f", Long.parseLong(bytes) / (1024f * 1024f));
    }
}
