/*
 * Static helpers that read and write one private SharedPreferences file named NAME, opened on each
 * call from the given context. Writes use commit, so they are written to disk synchronously before
 * the method returns.
 */
package com.callatra.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置工具类：所有的值都存放在同一个文件里（登录状态 user_id、token、secret、nickname 等）。
 */
public class PreferenceUtil {

    private static final String NAME = "callatra_preference";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, Context context) {
        // A missing key returns the empty string.
        return getString(key, context, "");
    }

    public static String getString(String key, Context context, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        get(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return get(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        get(context).edit().putBoolean(key, value).commit();
    }

    /**
     * The Long is unboxed for putLong, so a null value throws NullPointerException.
     */
    public static void saveValue(String key, Long value, Context context) {
        get(context).edit().putLong(key, value).commit();
    }

    /**
     * Removes every key, including login fields such as user_id and token.
     */
    public static void clear(Context context) {
        get(context).edit().clear().commit();
    }
}
