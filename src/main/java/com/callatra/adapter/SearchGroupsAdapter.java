/*
 * Lists search results as groups, each showing a highlighted s_usid and title, a comment count and
 * a nested list of its options. Each group's nested list gets a SearchChildAdapter that is created
 * once per position and kept in a map, so rebinding the row reuses it. Tapping the group row or
 * any of its options hides the soft keyboard and opens QuestionSearchDetails for that group, then
 * applies a slide transition. The Context passed in must be an Activity, because the click and
 * animation code casts it.
 */
package com.callatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatra.R;
import com.callatra.activity.QuestionSearchDetails;
import com.callatra.bean.SearchBean;
import com.callatra.utils.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGroupsAdapter extends BaseAdapter {
	private List<SearchBean> list;
	private Context context;
	/**
	 * Child adapters are keyed by group position and never removed, so each stays tied to the
	 * position it was first built for in this adapter's list.
	 */
	private Map<Integer, SearchChildAdapter> map = new HashMap<Integer, SearchChildAdapter>();
	/**
	 * The text to mark in red. It must be non-null, because contains and replace are called with
	 * it for each row.
	 */
	private String keyword;

	public SearchGroupsAdapter(Context context, List<SearchBean> list, String keyword) {
		this.context = context;
		this.list = list;
		this.keyword = keyword;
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

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_groups, null);
			hoder = new ViewHoder(convertView);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		// Reusing the cached adapter means the nested list does not get a new adapter each time
		// the row is rebound.
		SearchChildAdapter childAdapter = map.get(postion);

		if (childAdapter == null) {
			childAdapter = new SearchChildAdapter(context, list.get(postion).getOptions());
			map.put(postion, childAdapter);
			hoder.listView.setAdapter(childAdapter);
		} else {
			hoder.listView.setAdapter(childAdapter);
		}

		// 先判断keywrod包含的字母
		String title = list.get(postion).getTitle();
		// Tries the keyword as typed, then in upper case, then in lower case, and stops at the
		// first form that occurs. Every occurrence of that form is wrapped in a red font tag. For
		// example, keyword "ab" with title "AB test" misses the first check and becomes "<font
		// color='red'>AB</font> test". A mixed-case occurrence such as "Ab" is not marked.
		if (list.get(postion).getTitle().contains(keyword)) {
			title = list.get(postion).getTitle().replace(keyword, "<font  color='red'>" + keyword + "</font>");
		} else if (list.get(postion).getTitle().contains(keyword.toUpperCase())) {
			title = list.get(postion).getTitle().replace(keyword.toUpperCase(),
					"<font  color='red'>" + keyword.toUpperCase() + "</font>");
		} else if (list.get(postion).getTitle().contains(keyword.toLowerCase())) {
			title = list.get(postion).getTitle().replace(keyword.toLowerCase(),
					"<font  color='red'>" + keyword.toLowerCase() + "</font>");
		}

		// s_usid goes through the same three-step highlight as the title.
		String s_usid = list.get(postion).getS_usid();
		if (list.get(postion).getS_usid().contains(keyword)) {
			s_usid = list.get(postion).getS_usid().replace(keyword, "<font  color='red'>" + keyword + "</font>");
		} else if (list.get(postion).getS_usid().contains(keyword.toUpperCase())) {
			s_usid = list.get(postion).getS_usid().replace(keyword.toUpperCase(),
					"<font  color='red'>" + keyword.toUpperCase() + "</font>");
		} else if (list.get(postion).getS_usid().contains(keyword.toLowerCase())) {
			s_usid = list.get(postion).getS_usid().replace(keyword.toLowerCase(),
					"<font  color='red'>" + keyword.toLowerCase() + "</font>");
		}

		// Both parts are parsed as HTML so the inserted font tags show as colour.
		hoder.tv_title.setText(Html.fromHtml(s_usid + " . " + title));
		hoder.tv_commentNum.setText(list.get(postion).getCcount());

		// The tapped option's position is not used: any option opens the details of its enclosing
		// group, the same as a tap on the row.
		hoder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition, long id) {

				// peekDecorView returns null when the window has no decor view yet, and then there
				// is no window token to hide the keyboard from.
				View view = ((Activity) context).getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				Intent intent = new Intent(context, QuestionSearchDetails.class);
				Bundle bundle = new Bundle();
				// The whole SearchBean travels serialised under "bean", with its id also sent as
				// "s_id". FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
				// QuestionSearchDetails in the task instead of stacking a new one.
				bundle.putSerializable("bean", list.get(postion));
				intent.putExtras(bundle);
				intent.putExtra("s_id", list.get(postion).getId());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				openActivityAnim();

			}
		});

		hoder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				View view = ((Activity) context).getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				Intent intent = new Intent(context, QuestionSearchDetails.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", list.get(postion));
				intent.putExtra("s_id", list.get(postion).getId());
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				openActivityAnim();

			}
		});

		return convertView;
	}

	/**
	 * Must run right after startActivity so the slide animations replace the default transition.
	 */
	public void openActivityAnim() {
		((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,
				R.anim.umeng_fb_slide_out_from_left);
	}

	private final static class ViewHoder {
		private TextView tv_title;
		private TextView tv_commentNum;
		private MyListView listView;
		private LinearLayout layout;

		public ViewHoder(View v) {
			tv_title = (TextView) v.findViewById(R.id.search_groups_item_tv_title);
			tv_commentNum = (TextView) v.findViewById(R.id.search_groups_item_tv_commentNum);
			listView = (MyListView) v.findViewById(R.id.search_groups_item_tv_listview);
			layout = (LinearLayout) v.findViewById(R.id.search_groups_item_layout);
		}
	}
}
