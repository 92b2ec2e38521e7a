package com.callatra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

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
}
