// Stand-in for daimajia's BaseSwipeAdapter: a list adapter whose rows hold a SwipeLayout; it makes a row once (generateView), binds it (fillValues) and closes rows on request.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    /** Each row's SwipeLayout and the position it shows. */
    private final Map<SwipeLayout, Integer> rows = new WeakHashMap<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : generateView(position, parent);
        SwipeLayout swipe = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        if (swipe != null) {
            Integer shown = rows.put(swipe, position);
            // a row reused for another position starts closed
            if (shown == null || shown != position) swipe.close();
        }
        fillValues(position, view);
        return view;
    }

    public void closeItem(int position) {
        for (Map.Entry<SwipeLayout, Integer> row : rows.entrySet()) {
            if (row.getValue() == position) row.getKey().close();
        }
    }

    public void closeAllItems() {
        for (SwipeLayout swipe : rows.keySet()) swipe.close();
    }
}
