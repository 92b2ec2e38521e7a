/*
 * Shows top-level note categories in a swipeable list, each row holding its own embedded list of
 * chapters, driven by a MyNoteChildAdapter that is cached per row position. When a chapter is
 * deleted, its count comes back through IChildDataListener and is subtracted from the group total.
 * Deleting a whole group posts "note/delete" with top_cate_id, removes the row and empties the
 * cache. The getIsOpen value decides whether the embedded list shows. Tapping a chapter that has
 * notes opens QuestionList with the chosen ids and names.
 */
package com.callatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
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

public class MyNoteGroupsAdapter extends BaseSwipeAdapter {
	private List<oneTitleDb> list;
	private Context context;
	private ViewHoder viewHoder;
	/**
	 * Keyed by row position. The listener inside each cached adapter also captures that position,
	 * so the cached entries only hold while positions stay fixed.
	 */
	private Map<Integer,MyNoteChildAdapter > map = new HashMap<Integer,MyNoteChildAdapter>();

	private static final class ViewHoder {
		private MyListView myListView;
		private TextView tv_Name;
		private TextView tv_Num;
		private Button btn_delect;

		public ViewHoder(View view) {
			this.myListView = (MyListView) view.findViewById(R.id.mycollect_groups_listView);
			this.tv_Name = (TextView) view.findViewById(R.id.mycollect_groups_tv_name);
			this.tv_Num = (TextView) view.findViewById(R.id.mycollect_groups_tv_num);
			this.btn_delect = (Button) view.findViewById(R.id.mycollect_groups_btn_delect);
		}
	}

	public MyNoteGroupsAdapter(Context context, List<oneTitleDb> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public void fillValues(final int position, View view) {
		viewHoder = (ViewHoder) view.getTag();
		// 每个分组的子适配器按位置缓存
		MyNoteChildAdapter myNoteChildAdapter = map.get(position);
		// On the first fill for a position, the child adapter is created and cached, with a
		// listener that updates this group's count.
		if(myNoteChildAdapter==null){
			map.put(position,new MyNoteChildAdapter(context,list.get(position).getChapters(),new IChildDataListener() {
				@Override
				public void onChildDataChange(int num) {
					// Example: a group showing 20 notes loses a chapter with 6, so the count
					// becomes 14 and the redraw shows "笔记14题".
					list.get(position).setCate_user_count(list.get(position).getCate_user_count()-num);
					notifyDataSetChanged();
				}
			}));
			// The adapter is set on every fill because a recycled row view may still hold another
			// group's adapter.
			viewHoder.myListView.setAdapter(map.get(position) );
		}else{
			viewHoder.myListView.setAdapter(myNoteChildAdapter);
		}
		
		
		viewHoder.btn_delect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//删除groups
				delCollect(list.get(position).getCate_p_id());
				closeAllItems();
				list.remove(position);
				// 位置已变化，缓存的子适配器需重建
				map.clear();
				notifyDataSetChanged();
			}
		});
		
		
		// A null or "0" value collapses the chapter list and shows the down arrow. Any other value
		// expands it and shows the up arrow.
		if(list.get(position).getIsOpen()==null ||
				list.get(position).getIsOpen().equals("0")){
			viewHoder.myListView.setVisibility(View.GONE);
			viewHoder.tv_Name.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_indicator_bottom), null);
		}else{
			viewHoder.myListView.setVisibility(View.VISIBLE);
			viewHoder.tv_Name.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_indicator_top), null);
		}
		
		viewHoder.myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int childPosition, long id) {
				// Chapters with no notes only show a toast; nothing is opened.
				if(list.get(position).getChapters().get(childPosition).getCate_user_count()==0){
					Toast.makeText(context,"没有笔记", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(context,QuestionList.class);
					// 清除当前的activity之上的Activity
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The chapter's cate_p_id travels as cate_s_id, with the group name as
					// cate_title and the chapter name as title.
					intent.putExtra("cate_s_id",list.get(position).getChapters().get(childPosition).getCate_p_id() );
					intent.putExtra("cate_title",list.get(position).getCate_name());
					intent.putExtra("title",list.get(position).getChapters().get(childPosition).getCate_name());
					intent.putExtra("type","note");
				    // The transition that follows casts context to Activity, so this adapter needs
				    // an Activity context.
				    context.startActivity(intent);
				    //Activity支持跳转的动画
				    openActivityAnim();
				}
			}
		});
		
		viewHoder.tv_Name.setText(list.get(position).getCate_name());
		// Example: a count of 14 is shown as "笔记14题".
		viewHoder.tv_Num.setText("笔记"+list.get(position).getCate_user_count()+"题");
	}

	@Override
	public View generateView(int position, ViewGroup parent) {

		View v = LayoutInflater.from(context).inflate(R.layout.item_mycollect_groups, null);
		viewHoder = new ViewHoder(v);
		v.setTag(viewHoder);
		return v;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.mycollect_groups_SwipeLayout;
	}
	
	//Activity支持跳转的动画
		public void openActivityAnim() {
			((Activity)context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right,R.anim.umeng_fb_slide_out_from_left);
		}
		
	// 向服务器发送删除请求
	public void delCollect(final String sid) {
		// Uses the same endpoint as the child adapter but names the id top_cate_id instead of
		// sub_cate_id. The success response is ignored, and failures only show a toast.
		StringRequest strReq = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("note/delete"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
					}
				}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, context.getResources().getString(R.string.url_error), Toast.LENGTH_SHORT).show();
			}
		}) {
			
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map = new HashMap<String,String>();
				map.put("hash", "111111");
				map.put("phone_id","1");
			    map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("top_cate_id", sid);
				return map;
			}

		};
		// Add the request to the RequestQueue.
		MyApplication.getInstance().getRequestQueue().add(strReq);
	}

}
