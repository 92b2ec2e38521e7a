/*
 * Wraps the private "config" SharedPreferences file. Each getInstance call builds a new wrapper
 * over the same file.
 */
package com.callatra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置（分享解锁次数等），退出登录时清空
 */
public class ConfigManager {

    private final SharedPreferences preferences;

    private ConfigManager(Context context) {
        // The application context keeps the wrapper from holding an activity.
        preferences = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static ConfigManager getInstance(Context context) {
        return new ConfigManager(context);
    }

    public void clearAll() {
        // commit writes synchronously, so the clear is stored when this returns.
        preferences.edit().clear().commit();
    }
}
