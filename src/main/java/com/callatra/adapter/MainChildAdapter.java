/*
 * Lists the chapters of one category as name and question-count rows, greying out any chapter
 * whose total is "0" and giving it a different trailing icon. Rows are recycled through a holder
 * stored in each view's tag.
 */
package com.callatra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatra.R;
import com.callatra.db.twoTitleDb;

import java.util.List;

/**
 * 首页数据 子列表
 * @class MainChildAdapter.java
 */
@SuppressLint("DefaultLocale")
public class MainChildAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Entries are read by position on every getView call; the list is held, not copied, so changes
	 * to it appear after notifyDataSetChanged.
	 */
	private List<twoTitleDb> list;
	public MainChildAdapter(Context context, List<twoTitleDb> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		childViewHoder viewHoder = null;
		// A null convertView means a new row must be inflated and given a holder; otherwise the
		// holder is taken back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_child, null);
			viewHoder = new childViewHoder(convertView);
			convertView.setTag(viewHoder);
		}else {
			viewHoder = (childViewHoder) convertView.getTag();
		}
		viewHoder.tv_Name.setText(list.get(position).getCate_name());
		// The total gets the suffix 题, e.g. a total of "12" reads "12题".
		viewHoder.tv_Num.setText(list.get(position).getTotal() +"题");
		
		// Both branches set the colours and the icon, so a recycled row never keeps the look of
		// the chapter it showed before. The test compares with the string "0", so a total written
		// as "00" counts as non-empty.
		if (list.get(position).getTotal().equals("0")) {
			viewHoder.tv_Name.setTextColor(context.getResources().getColor(R.color.color_c5c5c5));
			viewHoder.tv_Num.setTextColor(context.getResources().getColor(R.color.color_c5c5c5));
			Drawable indicator = context.getResources().getDrawable(R.drawable.icon_indicator_null);
			// setCompoundDrawables draws nothing without bounds, so the drawable is first sized to
			// its minimum width and height.
			indicator.setBounds(0, 0, indicator.getMinimumWidth(), indicator.getMinimumHeight());
			viewHoder.tv_Num.setCompoundDrawables(null, null, indicator, null);
		}else {
			viewHoder.tv_Name.setTextColor(context.getResources().getColor(R.color.color_8a));
			viewHoder.tv_Num.setTextColor(context.getResources().getColor(R.color.color_8a));
			Drawable indicator = context.getResources().getDrawable(R.drawable.icon_indicator_right);
			indicator.setBounds(0, 0, indicator.getMinimumWidth(), indicator.getMinimumHeight());
			viewHoder.tv_Num.setCompoundDrawables(null, null, indicator, null);
		}
		return convertView;
	}
	
	private class childViewHoder{
		private TextView tv_Name,tv_Num;

		public childViewHoder(View view) {
			tv_Num = (TextView) view.findViewById(R.id.main_child_tv_num);
			tv_Name = (TextView) view.findViewById(R.id.main_child_tv_name);
		}
	}
}
