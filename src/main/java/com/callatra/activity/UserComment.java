/*
 * Lists comments for the user id passed in the intent, paged from user/comyou into a
 * FollowPostAdapter. getData is called only from the scroll and pull listeners. A refresh resets
 * the offset q_start to 0 and replaces the list. A load-more, whether from pulling up or from
 * scrolling to the bottom, advances q_start by 30 and appends. The pullToRefresh field is captured
 * inside the refresh callbacks, and the request listeners use it to end the matching gesture. Two
 * calls to user/comdel delete comments: c_type "1" blanks the whole list view, and c_type "0"
 * removes one entry by position.
 */
package com.callatra.activity;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.adapter.FollowPostAdapter;
import com.callatra.bean.FollowPostBean;
import com.callatra.pulltorefresh.PullToRefreshLayout;
import com.callatra.utils.UrlsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**列表
 *
 */
public class UserComment extends BaseAactivity {
	private List<FollowPostBean> list;
	private FollowPostAdapter adapter;
	private ListView listView;
	private PullToRefreshLayout pullToRefresh;
	/**
	 * Offset of the page being requested; it moves in steps of 30, matching pageSize.
	 */
	private int q_start = 0;
	private int pageSize = 30;
    private String userId;
    private String userName;
	private ImageView btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentme);
		initView();
		// userName is read from the intent inside initView, so initView must run before the title
		// is built.
		initBackTitle(userName+"的评论");
	}

	public void initView() {
		context = this;
        userId=getIntent().getStringExtra("user_id");
        userName=getIntent().getStringExtra("user_name");
		listView = (ListView) findViewById(R.id.refresh_listview);
		((PullToRefreshLayout) findViewById(R.id.refresh_view)).setOnRefreshListener(new RefreshListener());
		list = new ArrayList<FollowPostBean>();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE: // 空闲状态
					// More data is fetched only when the last row is visible and the list holds
					// more items than the current offset. For example, with q_start 0 and 30
					// items, the next load uses q_start 30. If that page adds nothing, 30 > 30
					// fails and loading stops.
					if (view.getLastVisiblePosition() == (view.getCount() - 1) && list.size() > q_start) {
						q_start += 30;
						getData();
					}
					view.getFirstVisiblePosition();

					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	public void getData() {
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("user/comyou"),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("1")) {
								FollowPostBean[] beans = MyApplication.getInstance()
										.getMapper()
										.readValue(
												jsonObject.getString("data"),
												FollowPostBean[].class);
								// The first page replaces the list and creates the adapter. Later
								// pages append and notify that same adapter, so they rely on a
								// first page having loaded earlier.
								if (q_start == 0) {
									list.removeAll(list);
									for (FollowPostBean bean : beans) {
										list.add(bean);
									}
									adapter = new FollowPostAdapter(context,list);
									listView.setAdapter(adapter);
								} else {
									for (FollowPostBean bean : beans) {
										list.add(bean);
									}
									adapter.notifyDataSetChanged();
								}
							} else {
								Toast_Show(context,
										jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// q_start decides whether the refresh or the load-more gesture is ended.
						// pullToRefresh must already have been set by a RefreshListener callback.
						if (q_start == 0) {
							pullToRefresh.refreshFinish(0);
						} else {
							pullToRefresh.loadmoreFinish(0);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (q_start == 0) {
							pullToRefresh.refreshFinish(0);
						} else {
							pullToRefresh.loadmoreFinish(0);
							// A failed later page rolls the offset back so the next load-more asks
							// for the same page again.
							q_start -= 30;
						}
						Toast_Show(context,
								getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("hash", "111111");
				params.put("phone_id", "1");
				params.put("user_id", userId);
				params.put("q_start", q_start + "");
				// q_count is sent as offset plus page size, not as a count; for example, q_start
				// 30 sends q_count 60.
				params.put("q_count", (q_start + pageSize) + "");
				return params;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}

	/**
	 * Deletes with c_type "1" and no c_id for the logged-in user. On success it only detaches the
	 * adapter, so the view goes empty while the list field keeps its items.
	 */
	public void pushDelect() {
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("user/comdel"),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("1")) {
								Toast_Show(context,
										jsonObject.getString("message"));
								listView.setAdapter(null);
							} else {
								Toast_Show(context,
										jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast_Show(context, getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("hash", "111111");
				params.put("phone_id", "1");
				params.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				params.put("c_type", "1");
				return params;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}

	/**
	 * position indexes the list field; that entry is removed and the adapter notified only when
	 * the server returns code "1".
	 */
	public void pushDelectOne(final int position, final String c_id) {
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("user/comdel"), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("1")) {
								Toast_Show(context, jsonObject.getString("message"));
								list.remove(position);
								adapter.notifyDataSetChanged();
							} else {
								Toast_Show(context,
										jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast_Show(context,
								getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("hash", "111111");
				params.put("phone_id", "1");
				params.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				params.put("c_type", "0");
				params.put("c_id", c_id);
				return params;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}

	class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// The offset resets before the request is queued. Volley delivers the response later
			// on the main thread, so pullToRefresh is assigned on the next line before the
			// listener uses it.
			q_start = 0;
			getData();
			pullToRefresh = pullToRefreshLayout;
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			pullToRefresh = pullToRefreshLayout;
			// Same guard as the scroll listener: with no more items than the offset, the load-more
			// gesture ends at once without a request.
			if (list.size() > q_start) {
				q_start += 30;
				getData();
			} else {
				pullToRefreshLayout.loadmoreFinish(0);
			}
		}

	}

}
