/*
 * Lists the current user's private-message conversations, opens one in LetterActivity on tap, and
 * clears them all through the right title button. Loading is driven by RefreshListener: pull-down
 * resets q_start to 0 and pull-up advances it by 10. Each gesture then calls getData, which
 * replaces or extends list and tells the remembered PullToRefreshLayout which gesture finished.
 * pushData posts the clear request after the user confirms in DialogDelectAll and empties the list
 * on success.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.adapter.LetterListAdapter;
import com.callatra.bean.LetterListBean;
import com.callatra.dialog.DialogDelectAll;
import com.callatra.dialog.DialogLoading;
import com.callatra.dialog.DialogSelectImage;
import com.callatra.pulltorefresh.PullToRefreshLayout;
import com.callatra.utils.UrlsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LetterList extends BaseAactivity  {
	
	private List<LetterListBean> list;
	private LetterListAdapter adapter;
	private ListView listView;
	private TextView btn_right;
	/**
	 * offset of the next page; 0 means a full reload, larger values append.
	 */
	private int q_start = 0;
	private int pageSize = 10;
	/**
	 * set by RefreshListener on each gesture and used by getData's callbacks to end the matching
	 * animation.
	 */
	private PullToRefreshLayout pullToRefresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letterlist);
		initView();
		initBackTitle("私信");
	}

	public void initView() {
		context = this;
		btn_right = (TextView) findViewById(R.id.include_btn_right_tv);
		listView = (ListView) findViewById(R.id.refresh_listview);
		list = new ArrayList<LetterListBean>();
		PullToRefreshLayout refreshView = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		refreshView.setOnRefreshListener(new RefreshListener());
		btn_right.setText("清空");
		loading = new DialogLoading(context);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// mark the conversation as read
				if(!list.get(position).getL_notlook().equals("0")){
					list.get(position).setL_notlook("0");
					adapter.notifyDataSetChanged();
				}
				Intent intent = new Intent(context, LetterActivity.class);
				// LetterActivity reads these two extras as the other user's id and the
				// conversation title.
				intent.putExtra("user_id", list.get(position).getL_uid());
				intent.putExtra("user_name", list.get(position).getL_uname());
				intent .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				openActivityAnim();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new DialogDelectAll(context, "清空私信", new DialogSelectImage.selectPicListener() {
					
					@Override
					public void selectGetPicType(int type) {
						// the chosen type is ignored; any confirmation clears all messages.
						pushData();
					}
				}).show();
			}
		});
	}

	public void pushData(){
		
		loading.show();
		StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("user/letterdel"), 
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					if(object.getString("code").equals("1")){
						// on success the list is emptied and the adapter detached, so the view
						// shows nothing; the next refresh with q_start 0 attaches a fresh adapter.
						list.removeAll(list);
						listView.setAdapter(null);
					}else{
						Toast_Show(context, object.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loading.dismiss();
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}){
		
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash","111111");
				map.put("phone_id","1");
				map.put("user_id",MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("flag","1");
				return map;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}
	
	public void getData(){
		
		// no loading dialog here; progress is shown by the pull-to-refresh layout.
		StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("message/lists"), 
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					if(object.getString("code").equals("1")){
						LetterListBean[] beans = MyApplication.getInstance().getMapper().readValue(object.getString("data"), LetterListBean[].class);
						
						
						if(q_start == 0){
							list.removeAll(list);
							for(LetterListBean bean:beans){
								list.add(bean);
							}
							adapter = new LetterListAdapter(context, list);
							listView.setAdapter(adapter);
						}else{
							for(LetterListBean bean:beans){
								list.add(bean);
							}
							adapter.notifyDataSetChanged();
						}
					}else{
						Toast_Show(context, object.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// the same q_start test picks which animation to end, refreshFinish for pull-down
				// and loadmoreFinish for pull-up, and this runs even when the response fails to
				// parse.
				if(q_start == 0){
					pullToRefresh.refreshFinish(0);
				}else{
					pullToRefresh.loadmoreFinish(0);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if(q_start == 0){
					pullToRefresh.refreshFinish(0);
				}else{
					pullToRefresh.loadmoreFinish(0);
					// roll back the pull-up step so the next attempt requests the same page; a
					// failed reload at 0 needs no rollback.
					q_start -= 10;
				}
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}){
		
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash","111111");
				map.put("phone_id","1");
				map.put("user_id",MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("q_start",q_start + "");
				// q_count is the end offset: q_start 20 gives 30.
				map.put("q_count",(q_start+pageSize) + "");
				return map;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}

	class RefreshListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// pull-down always restarts from the first page, discarding any paging done so far.
			q_start = 0;
			getData();
			// stored after getData is queued; the callbacks that read it run later, when the
			// response arrives.
			pullToRefresh = pullToRefreshLayout;
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			q_start += 10;
			getData();
			pullToRefresh = pullToRefreshLayout;
		}
		
	}
}
