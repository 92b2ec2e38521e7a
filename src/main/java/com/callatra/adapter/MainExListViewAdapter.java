/*
 * Feeds an expandable list with categories as groups and their chapters as children, both read
 * straight from the list of oneTitleDb passed in. Group and child rows are each recycled through
 * their own holder kept in the view tag. A group row shows its total prefixed with 共 and an arrow
 * that follows its expanded state.
 */
package com.callatra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.callatra.R;
import com.callatra.db.oneTitleDb;

import java.util.List;

/**
 * 首页数据
 * @class MainExListViewAdapter.java
 */
@SuppressLint("DefaultLocale")
public class MainExListViewAdapter extends BaseExpandableListAdapter {
	private List<oneTitleDb> list;
	private Context context;

	public MainExListViewAdapter(Context context, List<oneTitleDb> list) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// A group's child count is the size of its chapter list, which getChildView indexes with
		// the same positions.
		return list.get(groupPosition).getChapters().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child reports id 0, and hasStableIds returns false, so these ids carry
		// no meaning.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		groupsViewHoder viewHoder = null;
		// Group rows inflate item_main_groups once and then reuse the holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_main_groups, null);
			viewHoder = new groupsViewHoder(convertView);
			convertView.setTag(viewHoder);
		}else{
			viewHoder = (groupsViewHoder) convertView.getTag();
		}
		viewHoder.tv_Name.setText(list.get(groupPosition).getCate_name());
		viewHoder.tv_Num.setText("共" + list.get(groupPosition).getTotal() + "题");
		// The arrow is chosen from isExpanded on every bind, so a recycled row always matches its
		// own group's state; the intrinsic-bounds call sizes the drawable by itself.
		if (isExpanded) {
			viewHoder.tv_Name.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_indicator_top), null);
		}else {
			viewHoder.tv_Name.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_indicator_bottom), null);
		}
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		childViewHoder viewHoder = null;
		if (convertView == null) {
			// Child rows use the same layout and view ids as MainChildAdapter but skip its greyed
			// style for chapters with a total of "0".
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_main_child, null);
			viewHoder = new childViewHoder(convertView);
			convertView.setTag(viewHoder);
		}else {
			viewHoder = (childViewHoder) convertView.getTag();
		}
		viewHoder.tv_Name.setText(list.get(groupPosition).getChapters().get(childPosition).getCate_name());
		viewHoder.tv_Num.setText(list.get(groupPosition).getChapters().get(childPosition).getTotal() +"题");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		// Every child is selectable, so chapter clicks are delivered for all chapters, including
		// those with a total of "0".
		return true;
	}
	
	private class groupsViewHoder{
		private TextView tv_Num,tv_Name;

		public groupsViewHoder(View view) {
			tv_Num = (TextView) view.findViewById(R.id.main_groups_tv_num);
			tv_Name = (TextView) view.findViewById(R.id.main_groups_tv_name);
		}
	}
	
	private class childViewHoder{
		private TextView tv_Num,tv_Name;

		public childViewHoder(View view) {
			tv_Num = (TextView) view.findViewById(R.id.main_child_tv_num);
			tv_Name = (TextView) view.findViewById(R.id.main_child_tv_name);
		}
	}
}
