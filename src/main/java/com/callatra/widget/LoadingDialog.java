package com.callatra.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.callatra.R;

/**
 * 加载提示框，可带提示语
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        messageView = (TextView) findViewById(R.id.dialog_text);
    }

    public void showMessage(String message) {
        messageView.setText(message);
        show();
    }
}
