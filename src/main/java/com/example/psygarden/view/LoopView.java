/*
 * A single-choice ListView whose rows come from an internal list shown through a platform
 * ArrayAdapter. A tap records the position as the selection and notifies the listener, and
 * setItems swaps the options. selected is kept apart from the ListView's checked state, and
 * refresh copies it back.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择器的一列：点中的一行成为选中项（单选），并通知 OnItemSelectedListener
 */
public class LoopView extends ListView {

    public interface OnItemSelectedListener {
        void onItemSelected(LoopView view, int index);
    }

    /**
     * This list backs the adapter directly, so changes show after notifyDataSetChanged.
     */
    private final ArrayList<String> items = new ArrayList<String>();
    private final ArrayAdapter<String> adapter;
    private OnItemSelectedListener listener;
    /**
     * An index into items that starts at 0 and is never clamped, so it still reads 0 when the list
     * is empty.
     */
    private int selected;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single-choice mode has already checked the tapped row; this keeps selected in
                // step with it.
                selected = position;
                if (listener != null) {
                    listener.onItemSelected(LoopView.this, position);
                }
            }
        });
    }

    /** 换一组选项，选中第一项 */
    public void setItems(List<String> list) {
        items.clear();
        // The caller's list is copied, so later changes to it do not affect the view.
        items.addAll(list);
        selected = 0;
        refresh();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        // Changes only on a tap or setItems.
        return selected;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
        // Re-applies the check after the data change; for example, after setItems row 0 is
        // checked.
        setItemChecked(selected, true);
    }
}
