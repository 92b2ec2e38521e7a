/*
 * Subclasses DialogEdit only to fix its second constructor argument to null, so callers pass just
 * a context and a listener.
 */
package com.callatra.dialog;

import android.content.Context;

import com.callatra.interfaceclass.onDialogClickListener;

/**
 * 发表评论的输入框：DialogEdit 不带回复对象（标题用布局里的）。
 */
public class DialogInput2 extends DialogEdit {

    public DialogInput2(Context context, onDialogClickListener clickListener) {
        super(context, null, clickListener);
    }
}
