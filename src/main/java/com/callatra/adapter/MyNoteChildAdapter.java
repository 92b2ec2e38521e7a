/*
 * Shows one group's sub-categories in a swipeable list, each row with its name and note count, and
 * deletes a swiped row on tap. generateView inflates a row and stores its ViewHoder as the view's
 * tag, and fillValues reads that tag back, so a row must be generated before it is filled. A
 * delete tap sends a POST to "note/delete", reports the row's count to the IChildDataListener,
 * then removes the entry from the list it was given and redraws.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.callatra.db.twoTitleDb;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNoteChildAdapter extends BaseSwipeAdapter{
	//数据源
	private List<twoTitleDb> list;
	//上下文对象  填充view对象使用
	private Context context;
	/**
	 * Overwritten by every generateView and fillValues call, so it only refers to the row handled
	 * by the current call.
	 */
	private ViewHoder viewHoder;
	/**
	 * Told how many notes a deleted child carried, so the owner can subtract them from its own
	 * total.
	 */
	private IChildDataListener iChildDataListener;
	//因为ViewHoder.class是一个私有类所以只能在本class中使用
	private static final class ViewHoder{
		private TextView tv_Name;
		private TextView tv_Num;
		private TextView btn_delect;
		
		public ViewHoder(View view) {
			this.tv_Name =(TextView) view.findViewById(R.id.mycollect_child_tv_Name);
			this.tv_Num = (TextView) view.findViewById(R.id.mycollect_child_tv_num);
			this.btn_delect  = (TextView) view.findViewById(R.id.mycollect_child_btn_delect);
		}
		
	}
	
	/**
	 * The list is kept by reference, so removals made by the delete handler also change the
	 * caller's list.
	 */
	public MyNoteChildAdapter(Context context,List<twoTitleDb> list,IChildDataListener iChildDataListener) {
		this.context= context;
		this.list = list;
		this.iChildDataListener = iChildDataListener;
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
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public void fillValues(final int position, View view) {
		// Works only because generateView stored this holder as the view's tag.
		viewHoder = (ViewHoder) view.getTag();
		viewHoder.tv_Name.setText(list.get(position).getCate_name());
		// Appending "" turns the int into text, so setText(CharSequence) is called rather than
		// setText(int), which would look the number up as a resource id.
		viewHoder.tv_Num.setText(list.get(position).getCate_user_count()+"");
		viewHoder.btn_delect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rows with a count of 0 send no request and stay in the list; the tap only closes
				// the swipe.
				if(list.get(position).getCate_user_count()!=0){
					delCollect(list.get(position).getCate_p_id());
					// Called before list.remove, because afterwards the same index points at the
					// next entry. Example: a child with 5 notes in a group of 12 takes the group
					// total to 7.
					iChildDataListener.onChildDataChange(list.get(position).getCate_user_count());
					list.remove(position);
					notifyDataSetChanged();
				
				}
				// Runs whether or not a row was removed, so the open swipe always closes.
				closeAllItems();
			}
		});
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_mycollect_child,null);
		viewHoder = new ViewHoder(v);
		v.setTag(viewHoder);
		return v;
	}
	
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.mycollect_child_SwipeLayout;
	}
	
	
	/**
	 * The success response is ignored, and a failure only shows a toast. The local list has
	 * already changed either way.
	 */
	public void delCollect(final String sid){		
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
		}){
			   // Form body of the POST: the logged-in user's id, plus the child's cate_p_id sent
			   // as sub_cate_id.
			   protected Map<String, String> getParams() throws AuthFailureError {
			    	Map<String,String> map = new HashMap<String,String>();
			    	map.put("hash", "111111");
			    	map.put("phone_id","1");
			    	map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
					map.put("sub_cate_id", sid);
					return map;
			   };   
		};
		/** Add the request to the RequestQueue. **/
		MyApplication.getInstance().getRequestQueue().add(strReq);
	}

	
}
