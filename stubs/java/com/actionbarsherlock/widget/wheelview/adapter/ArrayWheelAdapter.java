// Stand-in for the wheel widget's array adapter (not served): one text row per item, the current item in bold.
package com.actionbarsherlock.widget.wheelview.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ArrayWheelAdapter<T> extends ArrayAdapter<T> {
    private final int currentItem;

    public ArrayWheelAdapter(Context context, T[] items, int currentItem) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.currentItem = currentItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTypeface(null, position == currentItem ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
