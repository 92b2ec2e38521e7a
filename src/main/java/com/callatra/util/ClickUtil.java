package com.callatra.util;

import android.app.Activity;

import com.callatra.utils.ScreenUtil;

import java.util.Locale;

/**
 * 点击、尺寸工具类
 */
public class ClickUtil {

    private static long lastClickTime;

    /**
     * 500 毫秒内的第二次点击算作重复点击
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    public static int getScreenWidth(Activity activity) {
        return ScreenUtil.getScreenWidth(activity);
    }

    /**
     * 字节数转为兆字节，保留两位小数
     */
    public static String bytesToMegabytes(String bytes) {
        return String.format(Locale.US, "%.2f", Long.parseLong(bytes) / (1024f * 1024f));
    }
}
