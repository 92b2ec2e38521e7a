/*
 * Subclasses DialogLoading and adds showMessage, which passes its text to the inherited
 * show(String).
 */
package com.callatra.widget;

import android.content.Context;

import com.callatra.dialog.DialogLoading;

/**
 * 加载提示框（新版页面的名字），可带提示语
 */
public class LoadingDialog extends DialogLoading {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void showMessage(String message) {
        show(message);
    }
}
