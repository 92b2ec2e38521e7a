/*
 * Binds the chapter rows nested inside one group of wrong-answer questions, each a swipe row
 * showing the chapter name and its count. generateView inflates a row and stores a holder as its
 * tag, and fillValues reads that tag back to fill the texts and attach the delete handler. A
 * delete on a chapter with a nonzero count posts delError and passes the count to
 * IChildDataListener so the group can lower its total. It then removes the chapter from this
 * adapter's list and redraws.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.callatra.db.twoTitleDb;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyErrorChildAdapter extends BaseSwipeAdapter {

	private List<twoTitleDb> list;
	private Context context;
	private ViewHoder viewHoder;
	/**
	 * Supplied by MyErrorGroupsAdapter; it receives the removed chapter's count while the chapter
	 * is still in the list.
	 */
	private IChildDataListener iChildDataListener;

	public MyErrorChildAdapter(Context context, List<twoTitleDb> list,IChildDataListener iChildDataListener) {
		this.list = list;
		this.context = context;
		this.iChildDataListener = iChildDataListener;
	}

	@Override
	public int getCount() {
		// The size follows the list, so after a remove and notifyDataSetChanged the list view
		// shows one row fewer.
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
		// The holder comes from the tag set in generateView.
		viewHoder = (ViewHoder) convertView.getTag();
		viewHoder.tv_Name.setText(list.get(position).getCate_name());
		// The empty-string concatenation makes the count text; passing the int to setText would
		// look it up as a resource id.
		viewHoder.tv_Num.setText(list.get(position).getCate_user_count()+"");

		viewHoder.btn_delect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A chapter whose count is zero stays in the list, and only the swipe is closed.
				if(list.get(position).getCate_user_count()!=0){
					delError(list.get(position).getCate_p_id());
					// This runs before remove(position) because it reads the row at position;
					// after the removal that index holds the next chapter, or is out of range for
					// the last one.
					iChildDataListener.onChildDataChange(list.get(position).getCate_user_count());
					list.remove(position);
					MyErrorChildAdapter.this.notifyDataSetChanged();
				}
				// This closes the swipe in both branches, hiding the delete button again.
				closeAllItems();
			}
		});

	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// This reuses the collected-questions child layout, which is why the holder and swipe ids
		// carry the mycollect_child prefix.
		View v = LayoutInflater.from(context).inflate(R.layout.item_mycollect_child, null);
		viewHoder = new ViewHoder(v);
		v.setTag(viewHoder);
		return v;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.mycollect_child_SwipeLayout;
	}


	private static final class ViewHoder {
		private TextView tv_Name;
		private TextView tv_Num;
		private Button btn_delect;

		public ViewHoder(View view) {
			tv_Name = (TextView) view.findViewById(R.id.mycollect_child_tv_Name);
			tv_Num = (TextView) view.findViewById(R.id.mycollect_child_tv_num);
			btn_delect = (Button) view.findViewById(R.id.mycollect_child_btn_delect);
		}
	}
	/**
	 * The row has already disappeared locally by the time any reply arrives; a failed request is
	 * only reported to the user.
	 */
	public void delError(final String sid){
		// The posted id goes to error/del, and the success reply is ignored.
		StringRequest request = new StringRequest(StringRequest.Method.POST, UrlsConfig.URL_PUBLIC("error/del"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, context.getResources().getString(R.string.url_error), Toast.LENGTH_SHORT).show();
			}
		}){
			// Volley calls getParams when it builds the POST body, so the user id is taken from
			// the login bean at send time.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map = new HashMap<>();
				map.put("hash","111111");
				map.put("phone_id","1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				// A chapter id is sent as cate_id; group deletes in MyErrorGroupsAdapter use c_id.
				map.put("cate_id",sid);
				return map;
			}
		};
		// The request is queued on the application-wide Volley queue, which runs its listeners on
		// the main thread.
		MyApplication.getRequestQueue().add(request);
	}
}
