/*
 * Thin static wrapper that passes the context and alias straight to JPushInterface.setAlias.
 */
package com.callatra.interfaceclass;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 设置推送别名（空字符串为取消别名）
 */
public class PushAliasUtil {

    public static void setAlias(Context context, String alias) {
        JPushInterface.setAlias(context, alias);
    }
}
