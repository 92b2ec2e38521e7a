/*
 * Binds answer options to rows that show a lettered option text rendered as HTML and an icon
 * chosen by the option's type string, always using the day colours and icons. getView reads the
 * option afresh on every bind, and upData swaps in a new list and refreshes the view.
 */
package com.callatra.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatra.R;
import com.callatra.db.QuestionDetailsDb;

import java.util.List;

public class QuestionOptionsAdapter2 extends BaseAdapter {
	private List<QuestionDetailsDb> list;
	private Context context;
	private String type;

	public QuestionOptionsAdapter2(Context context, List<QuestionDetailsDb> list) {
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
		// Ids are positions, so they change whenever the order of the supplied list changes.
		return position;
	}

	/**
	 * Keeps the caller's list by reference and rebinds all visible rows.
	 */
	public void upData(List<QuestionDetailsDb> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			// A view is inflated only when none is recycled; its ViewHoder rides along as the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_questionoptions_listview2, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		if (list.get(postion).getData() != null) {
			// Position 0 maps to 'A' (code 65) and 1 to 'B', so row 1 with data "y" shows "B.y". A
			// null data value leaves the recycled row's earlier text in place.
			char letter = (char) (65 + postion);
			hoder.tv_content.setText(
					Html.fromHtml(new StringBuffer().append(letter).append(".").append(list.get(postion).getData()).toString()));

		}
		// 设置字体颜色

		hoder.tv_content.setTextColor(context.getResources().getColor(R.color.color_black));

		// Type codes: null or "0" default, "1" selectable, "2" correct in green, "3" wrong in red,
		// "4" missed choice in red.
		type = list.get(postion).getType();
		if (type == null || type.equals("0")) {
			// 默认
			hoder.tv_content.setTextColor(context.getResources().getColor(R.color.color_black));
			hoder.img_select.setImageResource(R.drawable.icon_options_select_no);

		} else if (type.equals("1")) {
			// 可选
			hoder.tv_content.setTextColor(context.getResources().getColor(R.color.color_black));
			hoder.img_select.setImageResource(R.drawable.icon_options_select_yes);
		} else if (type.equals("2")) {
			// 答对
			hoder.tv_content.setTextColor(context.getResources().getColor(R.color.color_text_green));
			hoder.img_select.setImageResource(R.drawable.icon_options_select_ok);
		} else if (type.equals("3")) {
			hoder.tv_content.setTextColor(context.getResources().getColor(R.color.color_red));
			hoder.img_select.setImageResource(R.drawable.icon_options_select_error);
		}
		else if (type.equals("4")) {
			// 缺选
			hoder.tv_content.setTextColor(context.getResources().getColor(R.color.color_red));
			hoder.img_select.setImageResource(R.drawable.icon_options_select_ok_lack);
		}

		return convertView;
	}

	private class ViewHoder {
		private TextView tv_content;
		private ImageView img_select;

		public ViewHoder(View v) {
			img_select = (ImageView) v.findViewById(R.id.QuestionOptions_item_img_select);
			tv_content = (TextView) v.findViewById(R.id.QuestionOptions_item_tv_content);
		}
	}
}
