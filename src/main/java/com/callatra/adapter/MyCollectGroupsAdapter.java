/*
 * Binds the top-level groups of collected questions, each a swipe row with a title, a total and an
 * embedded list of its chapters. For each position, fillValues builds or reuses a
 * MyCollectChildAdapter cached in map, so the nested list keeps the same adapter across rebinds.
 * That child adapter's listener subtracts a deleted chapter's count from the group total and
 * redraws. The group's delete button posts a removal through delCollect, removes the group and
 * clears the cache. Whether a group is expanded comes from its isOpen value, and tapping a chapter
 * with questions opens QuestionList in collect mode.
 */
package com.callatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.callatra.R;
import com.callatra.activity.MyApplication;
import com.callatra.activity.QuestionList;
import com.callatra.db.oneTitleDb;
import com.callatra.db.twoTitleDb;
import com.callatra.utils.MyListView;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectGroupsAdapter extends BaseSwipeAdapter {

	private List<oneTitleDb> list;
	private Context context;
	private ViewHoder viewHoder;
	/**
	 * This holds one child adapter per group position; entries are rebuilt on demand after the
	 * delete handler clears the map.
	 */
	private Map<Integer, MyCollectChildAdapter> map = new HashMap<>();

	public MyCollectGroupsAdapter(Context context, List<oneTitleDb> list) {
		super();
		this.list = list;
		this.context = context;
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
	public void fillValues(final int position, View convertView) {
		viewHoder = (ViewHoder) convertView.getTag();

		// On a cache hit, the adapter built for this position is reused together with its
		// listener, so chapter deletions made in it stay visible after a rebind.
		MyCollectChildAdapter myCollectChildAdapter = map.get(position);
		if (myCollectChildAdapter == null) {
			map.put(position, new MyCollectChildAdapter(context, list.get(position).getChapters(), new IChildDataListener() {
				@Override
				public void onChildDataChange(int number) {
					// For example, a group total of 10 minus a removed chapter count of 3 leaves
					// 7, which the redraw shows in tv_Num.
					list.get(position).setCate_user_count(list.get(position).getCate_user_count()-number);
					notifyDataSetChanged();
				}
			}));
			viewHoder.myListView.setAdapter(map.get(position));
		} else {
			viewHoder.myListView.setAdapter(myCollectChildAdapter);
		}
		viewHoder.btn_delect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The group id is read here, before remove(position) shifts every later group down
				// by one.
				delCollect(list.get(position).getCate_p_id());
				// closeAllItems runs before the removal, so no row is left swiped open at a
				// position that now holds a different group.
				closeAllItems();
				list.remove(position);
				// cached child adapters are keyed by position, which shifts after a removal
				map.clear();
				notifyDataSetChanged();
			}
		});

		// A null or "0" isOpen means collapsed, which hides the chapter list and draws the down
		// indicator at the title's right. Any other value shows the list with the up indicator.
		if (list.get(position).getIsOpen()==null||list.get(position).getIsOpen().equals("0")) {
			viewHoder.myListView.setVisibility(View.GONE);
			Drawable rightDrawable = context.getResources().getDrawable(R.drawable.icon_indicator_bottom);
			viewHoder.tv_Name.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
		} else {
			viewHoder.myListView.setVisibility(View.VISIBLE);
			Drawable rightDrawable = context.getResources().getDrawable(R.drawable.icon_indicator_top);
			viewHoder.tv_Name.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
		}

		viewHoder.myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int selectId, long id) {
					// selectId indexes this group's chapter list; a chapter with a zero count only
					// shows a toast and opens nothing.
					if(list.get(position).getChapters().get(selectId).getCate_user_count() == 0){
						Toast.makeText(context,"没有收藏",Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(context,QuestionList.class);
						// With CLEAR_TOP, a QuestionList already running in the task is brought
						// forward and the activities above it are closed.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("cate_s_id",list.get(position).getChapters().get(selectId).getCate_p_id());
						intent.putExtra("cate_title",list.get(position).getCate_name());
						intent.putExtra("title",list.get(position).getChapters().get(selectId).getCate_name());
						// Here the type extra is "collect", while the error adapter passes
						// "error". The other extras carry the chapter id, the group title and the
						// chapter title.
						intent.putExtra("type","collect");
						context.startActivity(intent);
						openActivityAnim();
					}

			}
		});

		viewHoder.tv_Name.setText(list.get(position).getCate_name());
		// With a total of 5, this shows 收藏5题.
		viewHoder.tv_Num.setText("收藏" + list.get(position).getCate_user_count() + "题");

	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// The row is inflated without a parent and tagged with its holder, which fillValues
		// retrieves later.
		View v = LayoutInflater.from(context).inflate(R.layout.item_mycollect_groups, null);
		viewHoder = new ViewHoder(v);
		v.setTag(viewHoder);
		return v;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// This is the SwipeLayout id inside item_mycollect_groups that the base class opens and
		// closes.
		return R.id.mycollect_groups_SwipeLayout;
	}

	private static final class ViewHoder {
		private MyListView myListView;
		private TextView tv_Name;
		private TextView tv_Num;
		private Button btn_delect;

		public ViewHoder(View view) {
			myListView = (MyListView) view.findViewById(R.id.mycollect_groups_listView);
			tv_Name = (TextView) view.findViewById(R.id.mycollect_groups_tv_name);
			tv_Num = (TextView) view.findViewById(R.id.mycollect_groups_tv_num);
			btn_delect = (Button) view.findViewById(R.id.mycollect_groups_btn_delect);

		}
	}

	/**
	 * The constructor's context must be an Activity, or this cast throws ClassCastException. The
	 * slide animation applies to the activity just started.
	 */
	public void openActivityAnim() {
		((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
	}

	public void delCollect(final String sid){
		// The success listener is empty, and a failure only shows the url_error toast.
		StringRequest request = new StringRequest(StringRequest.Method.POST,UrlsConfig.URL_PUBLIC("coll/del"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, context.getResources().getString(R.string.url_error), Toast.LENGTH_SHORT).show();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map = new HashMap<>();
				map.put("hash","111111");
				map.put("phone_id","1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				// Groups go under c_id, unlike chapter deletes, which use cate_id.
				map.put("c_id",sid);
				return map;
			}
		};
		// The request runs asynchronously on the shared queue, and the click handler removes the
		// group without waiting for it.
		MyApplication.getRequestQueue().add(request);
	}
}
