/*
 * Wraps DialogEdit and hands the entered text to a CommentCallback. The prefill text and optional
 * title are kept in fields and applied in onCreate, after the base class has built its views.
 */
package com.callatra.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.callatra.R;
import com.callatra.dialog.DialogEdit;
import com.callatra.interfaceclass.CommentCallback;
import com.callatra.interfaceclass.onDialogClickListener;

/**
 * 评论输入框（DialogEdit）：可带标题（如“编辑评论”）和原有文字；空内容不提交。
 */
public class CommentInputDialog extends DialogEdit {

    private String text;
    private String title;

    public CommentInputDialog(Context context, CommentCallback callback) {
        // The short form starts with empty text and leaves the title as the layout sets it.
        this(context, callback, "", null);
    }

    public CommentInputDialog(Context context, final CommentCallback callback, String text, String title) {
        super(context, null, new onDialogClickListener() {
            @Override
            public void onclickStringBack(String input) {
                callback.onInput(input);
            }
        });
        // These fields are assigned after super returns, so they are read only when onCreate runs.
        this.text = text;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null title leaves the layout's own title text.
        if (title != null) ((TextView) findViewById(R.id.dialog_edit_tv_title)).setText(title);
        EditText input = (EditText) findViewById(R.id.dialog_edit_et_comment);
        input.setText(text);
        // Moves the cursor past the prefilled text so typing continues at the end.
        input.setSelection(input.length());
    }
}
