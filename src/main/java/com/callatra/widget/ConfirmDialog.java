/*
 * A platform Dialog over dialog_confirm. The constructor looks up its four views once, and the
 * setters then change their text, visibility and click handling.
 */
package com.callatra.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callatra.R;

/**
 * 确认对话框：标题、提示语和按钮（buttonCount 为 1 时只有确定按钮）
 */
public class ConfirmDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;

    public ConfirmDialog(Context context, int buttonCount) {
        super(context);
        setContentView(R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.tv_confirm_title);
        messageView = (TextView) findViewById(R.id.tv_confirm_message);
        negativeButton = (Button) findViewById(R.id.btn_confirm_negative);
        positiveButton = (Button) findViewById(R.id.btn_confirm_positive);
        // A buttonCount of 1 or less shows only the positive button; 2 or more shows both.
        negativeButton.setVisibility(buttonCount > 1 ? View.VISIBLE : View.GONE);
    }

    public void setShowTitle(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * An alias for the platform setCanceledOnTouchOutside.
     */
    public void setCancelOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Takes a string resource id instead of text.
     */
    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    /**
     * The given listener replaces any earlier one. Nothing here dismisses the dialog on click, so
     * the listener must call close itself if needed.
     */
    public void setNegativeButton(int textId, View.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        positiveButton.setText(textId);
        positiveButton.setOnClickListener(listener);
    }

    /**
     * Dismisses the dialog, the same as calling dismiss directly.
     */
    public void close() {
        dismiss();
    }
}
