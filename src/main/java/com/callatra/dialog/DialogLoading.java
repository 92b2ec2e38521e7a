/*
 * Shows a progress dialog built from dialog_loading that a touch outside does not close;
 * show(String) also sets its message.
 */
package com.callatra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.callatra.R;

/**
 * 加载中对话框
 */
public class DialogLoading extends Dialog {

    public DialogLoading(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }

    /** 显示并换上提示文字 */
    public void show(String msg) {
        // show() must run first because the layout is inflated in onCreate on the first show, and
        // before that dialog_text cannot be found.
        show();
        ((TextView) findViewById(R.id.dialog_text)).setText(msg);
    }
}
