/*
 * Static wrappers over android.util.Log; String.valueOf turns a null message into the text "null".
 */
package com.callatra.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
