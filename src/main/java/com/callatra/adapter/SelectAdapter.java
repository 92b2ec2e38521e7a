/*
 * Shows a string array as rows, marking the entry equal to curSelect with a check icon. When flag
 * is 0 or 1, it also shows a right-side icon on each row.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatra.R;

public class SelectAdapter extends BaseAdapter {
    private String[] datas;
    private Context context;
    private String curSelect;
    private int flag;

    public SelectAdapter(Context context, String[] datas, String curSelect, int flag) {
        super();
        this.context = context;
        this.datas = datas;
        this.curSelect = curSelect;
        this.flag = flag;
    }

    /**
     * Only stores the new value; the caller must call notifyDataSetChanged for visible rows to
     * update.
     */
    public void setSelect(String curSelect) {
        this.curSelect = curSelect;
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, but their child views are looked up again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_listview, null);
        }
        TextView opinion_item = (TextView) convertView.findViewById(R.id.opinion_item);
        ImageView opinion_icon = (ImageView) convertView.findViewById(R.id.opinion_icon);
        ImageView opinion_right = (ImageView) convertView.findViewById(R.id.opinion_right);
        String name = datas[position];

        opinion_item.setText(name);
        System.out.println(flag);
        // Only flags 0 and 1 make the right icon visible, and this code never hides it again.
        if (flag == 0) {
            if (flag != 5) {
                opinion_right.setVisibility(View.VISIBLE);
            }
        }
        if (flag == 1) {
            if (flag != 6) {
                opinion_right.setVisibility(View.VISIBLE);
            }
        }
        // Matching is exact string equality; a null curSelect marks no row.
        if (name.equals(curSelect)) {
            opinion_icon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space reserved in unselected rows.
            opinion_icon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
