/*
 * A TextView that turns on inter-word justification in both constructors, so the setting applies
 * whether the view is built in code or inflated from XML.
 */
package com.callatra.activity;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的文字
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        super(context);
        setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }
}
