/*
 * Shows the logged-in user's comments in a paged list and lets the user delete one comment by long
 * press, or all of them through a confirm dialog. Pull-to-refresh resets the offset q_start to 0
 * and reloads. Pulling up, or the scroll coming to rest on the last row, moves the offset on by 30
 * and appends the next page. getData's callbacks use q_start to choose between replacing and
 * appending, and to finish the matching refresh or load-more animation on the layout stored by
 * RefreshListener. Both deletes post to the same endpoint, told apart by c_type, and change the
 * shared list only after the server answers code 1.
 */
package com.callatra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.adapter.FollowPostAdapter;
import com.callatra.bean.FollowPostBean;
import com.callatra.dialog.DialogDelectAll;
import com.callatra.dialog.DialogSelectImage;
import com.callatra.pulltorefresh.PullToRefreshLayout;
import com.callatra.utils.UrlsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FollowPost extends BaseAactivity    {

	private ImageView  btn_right;
	/**
	 * Offset of the page most recently requested. It moves in steps of 30, and 0 means a full
	 * reload, which getData treats as replace rather than append.
	 */
	private int q_start=0;
	private int pageSize=30;
	/**
	 * Backing data for the adapter. getData, both delete responses and the paging checks all read
	 * or change this one list.
	 */
	private List<FollowPostBean> list;
	private FollowPostAdapter adapter;
	/**
	 * Layout handed in by the last RefreshListener call. getData's callbacks finish its animation,
	 * so it is set by the pull gestures rather than in initView.
	 */
	private PullToRefreshLayout pullToRefresh;
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followpost);
		initView();
		initBackTitle("我的评论");
	}
	public void initView(){
		context=this;
		listView=(ListView) findViewById(R.id.refresh_listview);
		btn_right=(ImageView) findViewById(R.id.include_btn_right);
		list=new ArrayList<>();
		((PullToRefreshLayout)findViewById(R.id.refresh_view)).setOnRefreshListener(new RefreshListener());
		// 清空我的评论；长按一条删除它
		TextView btn_clear = (TextView) findViewById(R.id.include_btn_right_tv);
		btn_clear.setText("清空");
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type passed back by the dialog is not consulted: any confirmation clears
				// everything through pushDelectAll.
				new DialogDelectAll(context, "清空我的评论", new DialogSelectImage.selectPicListener() {
					@Override
					public void selectGetPicType(int type) {
						pushDelectAll();
					}
				}).show();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new DialogDelectAll(context, "删除这条评论", new DialogSelectImage.selectPicListener() {
					@Override
					public void selectGetPicType(int type) {
						// position is captured at long-press time and reused by pushDelectOne to
						// remove that row once the server confirms.
						pushDelectOne(position, list.get(position).getC_id());
					}
				}).show();
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					// Reached the last item and the page before has come in: load the next page
					if(view.getLastVisiblePosition()==(view.getCount()-1)&&list.size()>q_start){
						// Example: 30 rows loaded with q_start 0 gives 30>0, so q_start becomes 30
						// and page two is requested. Until it arrives, 30 is not above 30, so
						// further idle events at the bottom send no duplicate request.
						q_start+=30;
						getData();
					}
					if(view.getFirstVisiblePosition()==0){

					}
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
		
	}
	public void getData(){
		// Posts the current q_start; Volley delivers the reply on the main thread. A code other
		// than 1 shows the server message, and in every case the refresh or load-more indicator
		// chosen by q_start is finished.
		StringRequest request=new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("user/comyou"), new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject=new JSONObject(s);
					if(jsonObject.getString("code").equals("1")){
						// The data field holds a JSON array that the shared mapper turns into
						// FollowPostBean objects. A parse failure lands in the catch and leaves
						// the list as it was.
						FollowPostBean[] beans = MyApplication.getMapper().readValue(jsonObject.getString("data"), FollowPostBean[].class);
						// Offset 0 is a full reload: old rows are dropped and a new adapter is
						// attached. Later pages are appended and the existing adapter is notified.
						if(q_start==0){
							list.removeAll(list);
							for (FollowPostBean b : beans) {
								list.add(b);
							}

							adapter=new FollowPostAdapter(context, list);
							listView.setAdapter(adapter);
						}else{
							for (FollowPostBean b : beans) {
								list.add(b);
							}
							adapter.notifyDataSetChanged();
						}
					}
					else {
						Toast_Show(context, jsonObject.getString("message"));
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after success, a server refusal or a parse failure alike, so the pull
				// gesture does not stay spinning.
				if(q_start==0){
					pullToRefresh.refreshFinish(0);
				}else{
					pullToRefresh.loadmoreFinish(0);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if(q_start==0){
					pullToRefresh.refreshFinish(0);
				}else{
					pullToRefresh.loadmoreFinish(0);
					// Rolling the offset back lets the next load-more ask for the same page again
					// instead of skipping it.
					q_start-=30;
				}
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getLoginBean().getUser_id());
				map.put("q_start", q_start+"");
				// q_count is sent as the end offset, q_start plus pageSize; for the second page
				// that is q_start 30 and q_count 60.
				map.put("q_count", (q_start+pageSize)+"");
				return map;
			}

		};
		MyApplication.getRequestQueue().add(request);
	}
	class RefreshListener implements PullToRefreshLayout.OnRefreshListener{
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A refresh always restarts from the first page.
			q_start=0;
			getData();
			// The reply arrives later on the main thread, so storing the layout after calling
			// getData still happens before the callbacks use it.
			pullToRefresh=pullToRefreshLayout;
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			pullToRefresh=pullToRefreshLayout;
			// Loads more only when the rows held exceed the current offset, meaning the previous
			// page has arrived. Otherwise the animation is finished at once and no request is
			// sent.
			if(list.size()>q_start){
				q_start+=30;
				getData();
			}else{
				pullToRefreshLayout.loadmoreFinish(0);
			}
		}		
	}
	/**
	 * Asks the server to drop every comment of this user (c_type 1). On code 1 it empties the list
	 * and detaches the adapter, so the view shows nothing.
	 */
	public void pushDelectAll(){
		StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("user/commyoudel"), new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try{
					JSONObject jsonObject=new JSONObject(s);
					if(jsonObject.getString("code").equals("1")){
						Toast_Show(context, jsonObject.getString("message"));
						list.removeAll(list);
						listView.setAdapter(null);
					}else{
						Toast_Show(context, jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getLoginBean().getUser_id());
				map.put("c_type", "1");
				return map;
			}
		};
		MyApplication.getRequestQueue().add(stringRequest);
	}
	/**
	 * Deletes the comment with the given c_id (c_type 0). On success it removes the row at
	 * position from the shared list and refreshes the adapter.
	 */
	public void pushDelectOne(final int position,final String c_id){
		StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("user/commyoudel"), new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try{
					JSONObject jsonObject=new JSONObject(s);
					if(jsonObject.getString("code").equals("1")){
						Toast_Show(context, jsonObject.getString("message"));
						list.remove(position);
						adapter.notifyDataSetChanged();
					}else{
						Toast_Show(context, jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getLoginBean().getUser_id());
				map.put("c_type", "0");
				map.put("c_id", c_id);
				return map;
			}
		};
		MyApplication.getRequestQueue().add(stringRequest);
	}
}
