/*
 * Builds the home screen's category cards for an animated expandable list. getTitleView draws each
 * card header and records its name TextView in map by position, and getContentView fills the card
 * body with an inner list of chapters driven by MainChildAdapter. Whether a card may open is read
 * from ConfigManager under the key "cate_id" plus the category's cate_p_id on every bind and on
 * every expand or collapse. myLisener, installed from getTitleView, uses map to swap a header's
 * arrow when its card opens or closes and collapses a card that may not open. Tapping a chapter
 * starts QuestionList only for a logged-in user and a chapter that has questions.
 */
package com.callatra.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhaarman.listviewanimations.MyAnimatorListener;
import com.nhaarman.listviewanimations.itemmanipulation.ExpandCollapseListener;
import com.nhaarman.listviewanimations.itemmanipulation.ExpandableListItemAdapter;
import com.callatra.R;
import com.callatra.activity.MainActivity;
import com.callatra.activity.MyApplication;
import com.callatra.activity.QuestionList;
import com.callatra.db.oneTitleDb;
import com.callatra.utils.ConfigManager;
import com.callatra.utils.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable cards of first-level categories, each holding an inner list of chapters. Card 0, and
 * any category whose stored flag "cate_id"+cate_p_id is 1, can open. Other cards collapse again
 * when expanded; cards 1 to 4 among them show a share prompt.
 */
@SuppressLint("DefaultLocale")
/**
 * 首页数据 父
 * @class MainGroupsAdapter.java
 */
public class MainGroupsAdapter extends ExpandableListItemAdapter<Integer> {
	private Activity activity;
	/**
	 * Maps card position to the name TextView now showing it, so the expand and collapse callbacks
	 * can change that card's arrow; getTitleView keeps each TextView under at most one key.
	 */
	Map<Integer, TextView> map = new HashMap<Integer, TextView>();
	/**
	 * Looked up by position in getContentView; a missing entry makes it build a new
	 * MainChildAdapter for that card.
	 */
	Map<Integer, MainChildAdapter> adapterMap = new HashMap<Integer, MainChildAdapter>();
	private Context context;
	/**
	 * Holds the adapter of the content view bound most recently; every getContentView call
	 * reassigns it.
	 */
	private MainChildAdapter adapter;
	/**
	 * Category data indexed by card position; the items given to the superclass are a separate
	 * list, and this one supplies every name, total and chapter used here.
	 */
	private List<oneTitleDb> list;

	public MainGroupsAdapter(Context context, List<Integer> items,
			List<oneTitleDb> list, MyAnimatorListener myAnimatorListener,
			Activity activity) {
		super(context, items, myAnimatorListener);
		this.list = list;
		this.context = context;
		this.activity = activity;
	}

	/**
	 * One card per category and, below, one inner row per chapter, both counted from the category
	 * data.
	 */
	public int getGroupCount() {
		return list.size();
	}

	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getChapters().size();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public View getTitleView(final int position, View convertView,
			ViewGroup parent) {
		groupsViewHoder viewHoder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_main_groups, null);
			viewHoder = new groupsViewHoder(convertView);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (groupsViewHoder) convertView.getTag();
		}
		oneTitleDb oneTitleDb = list.get(position);
		viewHoder.tv_Name.setText(oneTitleDb.getCate_name());
		viewHoder.tv_Num
				.setText("共" + oneTitleDb.getTotal() + "题");

		// A recycled title view now shows this position, so it leaves the entry of the card it
		// showed before.
		if (map.get(position) != viewHoder.tv_Name) {
			// Removing through values() drops every key that points at this TextView, e.g. a view
			// that showed card 7 and now shows card 2 leaves key 7 before it is stored under 2.
			map.values().remove(viewHoder.tv_Name);
			map.put(position, viewHoder.tv_Name);
		}

		// The flag is read on each bind, so a value stored elsewhere shows the next time the card
		// is drawn; card 0 opens whatever its flag holds.
		int is_unlock = ConfigManager.getInstance(context).loadInt(
				"cate_id" + oneTitleDb.getCate_p_id());

		// Both branches set the background, visibility of count and prompt, icon and text colour,
		// so a recycled header is fully reset; a card that may not open shows the prompt and the
		// icon_password2 drawable instead of its count.
		if (position == 0 || is_unlock == 1) {
			viewHoder.main_groups_layout
					.setBackgroundResource(R.color.color_white);
			viewHoder.main_groups_share.setVisibility(View.GONE);
			viewHoder.tv_Num.setVisibility(View.VISIBLE);
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.icon_indicator_bottom);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHoder.tv_Name.setCompoundDrawables(null, null, drawable, null);
			viewHoder.tv_Name.setTextColor(context.getResources().getColor(
					R.color.color_groupname_def));
		} else {
			viewHoder.main_groups_layout
					.setBackgroundResource(R.color.color_white);
			viewHoder.main_groups_share.setVisibility(View.VISIBLE);
			viewHoder.tv_Num.setVisibility(View.GONE);
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.icon_password2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHoder.tv_Name.setCompoundDrawables(null, null, drawable, null);
			viewHoder.tv_Name.setTextColor(context.getResources().getColor(
					R.color.color_groupname));
		}

		// Touching a header hides the soft keyboard; returning false lets the touch go on to the
		// normal click and expand handling.
		viewHoder.main_groups_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});

		// Cards 1 to 4 each have their own prompt text, colour and share target passed to
		// MainActivity.share. These are set only while the card's flag is 0. Later cards have no
		// share target, so their prompt is hidden.
		switch (position) {
		case 1:
			if (is_unlock == 0) {
				viewHoder.main_groups_share.setText("分享朋友圈解锁");
				viewHoder.main_groups_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((MainActivity) activity).share(0);
					}
				});
				viewHoder.main_groups_share.setTextColor(context.getResources().getColor(R.color.color_wxcircle));
			}
			
			break;
		case 2:
			if (is_unlock == 0) {
				int qqCount = ConfigManager.getInstance(context).loadInt("qqCount");
				// The prompt counts down the shares still needed against a target of 2, e.g. a
				// stored qqCount of 1 gives 2 - 1 = 1.
				viewHoder.main_groups_share.setText("分享"+(2-qqCount)+"个考研QQ群解锁");
				viewHoder.main_groups_share
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((MainActivity) activity).share(6);
							}
						});
				viewHoder.main_groups_share.setTextColor(context.getResources().getColor(R.color.color_qq));
			}
			break;

		case 3:
			if (is_unlock == 0) {
				int weixinCount = ConfigManager.getInstance(context).loadInt("weixinCount");
				// Same countdown against a target of 5, e.g. a stored weixinCount of 2 gives 3.
				viewHoder.main_groups_share.setText("分享"+(5-weixinCount)+"个微信同学解锁");
				viewHoder.main_groups_share
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((MainActivity) activity).share(3);
							}
						});
				viewHoder.main_groups_share.setTextColor(context.getResources().getColor(R.color.color_qzone));
			}
			
			break;
		case 4:
			if (is_unlock == 0) {
				viewHoder.main_groups_share.setText("分享1个微信班级群解锁");
				viewHoder.main_groups_share
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((MainActivity) activity).share(5);
							}
						});
				viewHoder.main_groups_share.setTextColor(context.getResources().getColor(R.color.color_wechat));
			}
			break;

		default:
			viewHoder.main_groups_share.setVisibility(View.GONE);
			break;
		}

		// Installs a fresh listener on each header bind; the listener reads its state from map and
		// list, so each replacement behaves the same.
		setExpandCollapseListener(new myLisener());
		return convertView;

	}

	@SuppressLint("InflateParams")
	@Override
	public View getContentView(final int position, View convertView,
			ViewGroup parent) {
		// Content views are recycled like headers, with the inner MyListView found once and kept
		// in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_main_groups_content, null);
			childViewHoder hoder = new childViewHoder(convertView);
			convertView.setTag(hoder);
		}

		childViewHoder hoder = (childViewHoder) convertView.getTag();
		adapter = adapterMap.get(position);
		// With no adapter stored for this position, a new MainChildAdapter is built over the
		// card's chapters and set on the inner list; otherwise the stored one is told to refresh.
		if (adapter == null) {
			adapter = new MainChildAdapter(context, list.get(position)
					.getChapters());
			hoder.listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// The listener is set again on every bind so it captures this card's position, not that of
		// the card a recycled view showed before.
		hoder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int childPosition, long id) {
				// The tap does anything only when MainActivity reports a login and the chapter's
				// total is not the string "0"; the cast requires the activity to be a
				// MainActivity.
				if (((MainActivity) activity).isLogin()
						&& !list.get(position).getChapters().get(childPosition)
								.getTotal().equals("0")) {
					Intent intent = new Intent(context, QuestionList.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// QuestionList receives the chapter's cate_p_id as cate_s_id, the card's name
					// as cate_title and the chapter's name as title.
					intent.putExtra("cate_s_id", list.get(position)
							.getChapters().get(childPosition).getCate_p_id());
					intent.putExtra("cate_title", list.get(position)
							.getCate_name());
					intent.putExtra("title", list.get(position).getChapters()
							.get(childPosition).getCate_name());
					intent.putExtra("type", "all");
					intent.putExtra("parent", position);
					intent.putExtra("child", childPosition);
					MyApplication.getInstance().parent = position;
					MyApplication.getInstance().child = childPosition;
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.umeng_fb_slide_in_from_right,
							R.anim.umeng_fb_slide_out_from_left);
				}
			}
		});

		return convertView;
	}

	/**
	 * Handles the animated list's expand and collapse events with the same open check as
	 * getTitleView, so the header look and the expand behaviour agree.
	 */
	private class myLisener implements ExpandCollapseListener {

		private TextView tv;

		@SuppressWarnings("deprecation")
		@Override
		public void onItemExpanded(int position) {
			int is_unlock = ConfigManager.getInstance(context).loadInt(
					"cate_id" + list.get(position).getCate_p_id());

			if (position == 0 || is_unlock == 1) {
				// map lacks this position once its header view has been recycled to another card,
				// and then only the arrow update is skipped.
				tv = map.get(position);
				if (tv != null) {
					tv.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							context.getResources().getDrawable(
									R.drawable.icon_indicator_top), null);
				}
			} else {
				// A card that may not open is collapsed right after it expands, so only its header
				// stays visible.
				collapse(position);
			}

		}

		@Override
		public void onItemMyCollapsed(int position) {
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onItemCollapsed(int position) {
			int is_unlock = ConfigManager.getInstance(context).loadInt(
					"cate_id" + list.get(position).getCate_p_id());
			// Cards that may not open keep the icon_password2 drawable when closed, so only open
			// cards switch back to the down arrow.
			if (position == 0 || is_unlock == 1) {
				tv = map.get(position);
				if (tv != null) {
					tv.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							context.getResources().getDrawable(
									R.drawable.icon_indicator_bottom), null);
				}
			}
		}
	}

	private class groupsViewHoder {
		private TextView tv_Num, tv_Name, main_groups_share;
		private RelativeLayout main_groups_layout;

		public groupsViewHoder(View view) {
			tv_Num = (TextView) view.findViewById(R.id.main_groups_tv_num);
			tv_Name = (TextView) view.findViewById(R.id.main_groups_tv_name);
			main_groups_share = (TextView) view
					.findViewById(R.id.main_groups_share);
			main_groups_layout = (RelativeLayout) view
					.findViewById(R.id.main_groups_layout);
		}
	}

	private class childViewHoder {
		private MyListView listView;

		public childViewHoder(View view) {
			listView = (MyListView) view
					.findViewById(R.id.main_groups_item_content_listview);
		}
	}
	
	/**
	 * Shows a short toast in the context passed in, which need not be this adapter's own context.
	 */
	public void Toast_Show(Context context, String str){
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}
