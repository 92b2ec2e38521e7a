/*
 * Binds the top-level groups of wrong-answer questions, each a swipe row with a title, a
 * wrong-answer total and an embedded chapter list. fillValues keeps one MyErrorChildAdapter per
 * position in map and reuses it on later binds. The listener of each child adapter subtracts a
 * deleted chapter's count from its group's total and redraws. Deleting a group posts delError,
 * removes the group and empties the cache. The isOpen value decides whether the chapter list is
 * shown, and tapping a chapter with a nonzero count opens QuestionList in error mode.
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

public class MyErrorGroupsAdapter extends BaseSwipeAdapter {

	private List<oneTitleDb> list;
	private Context context;
	private ViewHoder viewHoder;
	/**
	 * This caches child adapters by group position; after map.clear() each entry is recreated the
	 * next time its row is bound.
	 */
	private Map<Integer, MyErrorChildAdapter> map = new HashMap<>();

	public MyErrorGroupsAdapter(Context context, List<oneTitleDb> list) {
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

		// Reusing the cached adapter keeps chapter removals already made through it, and its
		// listener, tied to this position.
		MyErrorChildAdapter myErrorChildAdapter = map.get(position);
		if (myErrorChildAdapter == null) {
			map.put(position, new MyErrorChildAdapter(context, list.get(position).getChapters(), new IChildDataListener() {

				@Override
				public void onChildDataChange(int number) {
					// For example, a total of 8 and a removed chapter count of 2 leave 6, which
					// the redraw then shows.
					list.get(position).setCate_user_count(list.get(position).getCate_user_count()-number);
					notifyDataSetChanged();
				}
			}));
			viewHoder.myListView.setAdapter(map.get(position));
		} else {
			viewHoder.myListView.setAdapter(myErrorChildAdapter);
		}
		viewHoder.btn_delect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The group id is read before list.remove(position) moves the later groups down.
				delError(list.get(position).getCate_p_id());
				// Swipes are closed before the removal, so no open row ends up showing a different
				// group.
				closeAllItems();
				list.remove(position);
				// cached child adapters are keyed by position, which shifts after a removal
				map.clear();
				notifyDataSetChanged();
			}
		});

		// When isOpen is null or "0", the chapter list is hidden and the down indicator is drawn.
		// Any other value shows the list with the up indicator.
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
					// selectId is the tapped row's index into this group's chapters; a count of
					// zero only shows a toast.
					if(list.get(position).getChapters().get(selectId).getCate_user_count() == 0){
						Toast.makeText(context,"没有错题",Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(context,QuestionList.class);
						// CLEAR_TOP brings forward a QuestionList already running in the task and
						// closes the activities above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("cate_s_id",list.get(position).getChapters().get(selectId).getCate_p_id());
						intent.putExtra("cate_title",list.get(position).getCate_name());
						intent.putExtra("title",list.get(position).getChapters().get(selectId).getCate_name());
						// The type extra is "error" here and "collect" in the collected-questions
						// adapter.
						intent.putExtra("type","error");
						context.startActivity(intent);
						openActivityAnim();
					}

			}
		});

		viewHoder.tv_Name.setText(list.get(position).getCate_name());
		// With a total of 4, this shows 错4题.
		viewHoder.tv_Num.setText("错" + list.get(position).getCate_user_count() + "题");

	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// The row is inflated with no parent, and its holder is stored as the tag for fillValues.
		View v = LayoutInflater.from(context).inflate(R.layout.item_mycollect_groups, null);
		viewHoder = new ViewHoder(v);
		v.setTag(viewHoder);
		return v;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.mycollect_groups_SwipeLayout;
	}

	private class ViewHoder {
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
	 * This requires the constructor's context to be an Activity, since the cast otherwise throws.
	 * It sets the slide transition for the activity just started.
	 */
	public void openActivityAnim() {
		((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
	}

	public void delError(final String sid){
		// Only failures are acted on, through the url_error toast; a successful reply changes
		// nothing.
		StringRequest request = new StringRequest(StringRequest.Method.POST,UrlsConfig.URL_PUBLIC("error/del"), new Response.Listener<String>() {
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
				// The group id goes under c_id, whereas the child adapter sends chapter ids as
				// cate_id.
				map.put("c_id",sid);
				return map;
			}
		};
		// The request runs asynchronously, so the group is already gone locally before any reply
		// or error arrives.
		MyApplication.getRequestQueue().add(request);
	}
}
