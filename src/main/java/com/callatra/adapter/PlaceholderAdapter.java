/*
 * Reports zero rows, so the list never asks for a row view; getItem and getView return null or the
 * passed view only to satisfy BaseAdapter.
 */
package com.callatra.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 评论加载前的空列表，让头部先显示出来
 */
public class PlaceholderAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
