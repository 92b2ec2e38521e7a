/*
 * Lists the options of one question, labelling each row with a letter taken from its position and
 * rendering the option text as HTML.
 */
package com.callatra.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatra.R;
import com.callatra.db.QuestionDetailsDb;

import java.util.List;

/**
 * 搜索结果中一道题的选项：A.选项内容
 */
public class SearchChildAdapter extends BaseAdapter {
	private Context context;
	private List<QuestionDetailsDb> list;

	public SearchChildAdapter(Context context, List<QuestionDetailsDb> list) {
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row text is 'A' plus the position as a character code, so position 2 gives "C."
		// before the option's HTML.
		if (convertView == null) {
			// With a null parent, the layout params of the row XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_child, null);
		}
		((TextView) convertView.findViewById(R.id.search_child_item_tv))
				.setText(Html.fromHtml((char) ('A' + position) + "." + list.get(position).getData()));
		return convertView;
	}
}
