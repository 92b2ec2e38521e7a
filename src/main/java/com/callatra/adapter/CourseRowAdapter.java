/*
 * Shared list adapter base. Subclasses only turn an item into six strings, and getView writes them
 * into the fixed row views, hiding any view whose text is empty. Taps on the row button become
 * Handler messages through onAction, which a subclass may override to change the message format.
 */
package com.callatra.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatra.R;

import java.util.List;

/**
 * 课程、订单、服务列表共用的一行（item_course）：组标题、名称、说明、价格、状态和一个按钮
 */
abstract class CourseRowAdapter<T> extends BaseAdapter {
    /**
     * The order must match the array from texts: index 0 is the group and index 5 is the button,
     * and each id is cast to TextView when bound.
     */
    private static final int[] IDS = {R.id.tv_item_group, R.id.tv_item_title, R.id.tv_item_desc, R.id.tv_item_price, R.id.tv_item_state, R.id.btn_item_action};
    protected final Context context;
    protected final List<T> list;
    protected final Handler handler;

    CourseRowAdapter(Context context, List<T> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    /** Fills the row: texts in the order group, title, desc, price, state, button (empty hides the view). */
    abstract String[] texts(T item);

    /** The button of the row at position was tapped: what=0 to the handler, position in the Bundle. */
    void onAction(int position) {
        // Sends through the handler field, which must be non-null for any row whose button is
        // visible.
        Message msg = handler.obtainMessage(0);
        Bundle data = new Bundle();
        data.putInt("position", position);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list contents move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course, parent, false);
        }
        // texts must return at least IDS.length entries, or the loop below reads past the end of
        // the array.
        String[] texts = texts(list.get(position));
        for (int i = 0; i < IDS.length; i++) {
            TextView view = (TextView) convertView.findViewById(IDS[i]);
            view.setText(texts[i]);
            // Null and "" both hide the view. For example, OrderAdapter passes "" as the group, so
            // that header never shows on order rows.
            view.setVisibility(texts[i] == null || texts[i].length() == 0 ? View.GONE : View.VISIBLE);
        }
        // The listener is set again on every bind because a recycled row may now stand for a
        // different position.
        convertView.findViewById(R.id.btn_item_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction(position);
            }
        });
        return convertView;
    }
}
