/*
 * Builds a bottom picker from the view_page_picker layout with one or two LoopView columns. The
 * constructor flag decides whether the second column shows, item lists are pushed into each
 * column, and only the first column's selection is read back.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.callatra.R;

import java.util.ArrayList;

/**
 * 底部选择器：一列或两列（twoLevel）LoopView，按钮 view_wheeltime_sure_btn、view_wheeltime_cancel_btn
 */
public class PagePickerView extends LinearLayout {

    public LoopView firstLoopView;
    public LoopView secondLoopView;

    public PagePickerView(Context context) {
        this(context, false);
    }

    public PagePickerView(Context context, boolean twoLevel) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_page_picker, this);
        firstLoopView = (LoopView) findViewById(R.id.loop_first);
        secondLoopView = (LoopView) findViewById(R.id.loop_second);
        // With twoLevel false the second column is only GONE, so the field still holds the view
        // and setSecondItems still reaches it.
        secondLoopView.setVisibility(twoLevel ? VISIBLE : GONE);
    }

    public void setFirstItems(ArrayList<String> items) {
        firstLoopView.setItems(items);
    }

    public void setSecondItems(ArrayList<String> items) {
        secondLoopView.setItems(items);
    }

    /** 第一列的选中项 */
    public int getSelectedIndex() {
        return firstLoopView.getSelectedIndex();
    }
}
