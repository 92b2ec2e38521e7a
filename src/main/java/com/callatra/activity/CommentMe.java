/*
 * Lists comments addressed to the logged-in user, paged 30 at a time from the user/comment
 * endpoint through Volley. Pull-down refresh, pull-up load-more and reaching the bottom of the
 * list all go through getData. q_start is read both when the request parameters are built and when
 * the reply is handled, so it decides whether the reply replaces or extends the shared list. The
 * two delete calls post to user/comdel and edit the same list on success. The pull layout stored
 * by the refresh listener is used by each getData reply to end its spinner.
 */
package com.callatra.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.adapter.CommentMeAdapter;
import com.callatra.bean.CommentMeBean;
import com.callatra.pulltorefresh.PullToRefreshLayout;
import com.callatra.utils.UrlsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 评论我的： 评论列表
 * 
 * 
 * 
 * 
 * */

public class CommentMe extends BaseAactivity {
	private ListView listView;
	private CommentMeAdapter adapter;
	private List<CommentMeBean> list;
	private ImageView btn_right;
	/**
	 * Offset of the first comment to request. It is reset to 0 on refresh and advanced by 30, the
	 * same as pageSize, for each further page once the page before it has come in; a failed request
	 * takes it back.
	 */
	private int q_start = 0;
	private int pageSize = 30;
	private PullToRefreshLayout pullToRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentme);
		initView();
		initBackTitle("评论我");
	}

	public void initView() {
		context = this;
		listView = (ListView) findViewById(R.id.refresh_listview);

		PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new RefreshListener());

		list = new ArrayList<CommentMeBean>();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部（且上一页已返回）
					if (view.getLastVisiblePosition() == (view.getCount() - 1) && list.size() > q_start) {
						q_start = q_start + 30;
						getData();
					}
					view.getFirstVisiblePosition();
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/*
	 * 获取列表
	 */
	public void getData() {
		// Both callbacks read q_start when the reply arrives, not when the request was made. The
		// guards before each call keep it from moving while a page is pending.
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("user/comment"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						CommentMeBean[] beans = MyApplication.getInstance().getMapper().readValue(jsonObject.getString("data"), CommentMeBean[].class);
						// An offset of 0 means a refresh: the old rows are dropped and a fresh
						// adapter is set. The adapter is only created here, so the append branch
						// below relies on an earlier page-0 reply.
						if (q_start == 0) {
							// removeAll with the list itself as argument empties it.
							list.removeAll(list);
							for (CommentMeBean bean : beans) {
								list.add(bean);
							}
							adapter = new CommentMeAdapter(context, list);
							listView.setAdapter(adapter);
						} else {
							for (CommentMeBean bean : beans) {
								list.add(bean);
							}
							adapter.notifyDataSetChanged();
						}
					} else {
						// Any code other than "1" shows the server message and leaves the list as
						// it was.
						Toast_Show(context, jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast_Show(context, getResources().getString(R.string.url_error));
				}
				// Ends whichever spinner started this request, including after a parse failure.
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
					// Because a failed later page moves the offset back 30, the next load-more
					// asks for that same page again. A failed refresh leaves it at 0.
					q_start = q_start - 30;
				}
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("q_start", q_start+"");
				map.put("q_count", q_start + pageSize + "");
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/*
	 * 清空评论
	 */
	public void pushDelect() {
		// c_type "1" with no c_id clears every comment. On success the list is emptied and the
		// adapter detached, so nothing shows until a refresh sets a new adapter.
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("user/comdel"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						Toast_Show(context, jsonObject.getString("message"));
						list.removeAll(list);
						listView.setAdapter(null);
					} else {
						Toast_Show(context, jsonObject.getString("message"));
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
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("c_type", "1");
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/*
	 * 删除单条评论 （不加c_id 为清空我评论的评论）
	 */
	public void pushDelectOne(final int position, final String id) {
		// c_type "0" with c_id deletes one comment. position is captured when the call is made,
		// and on success the row at that index is removed from the list as it stands when the
		// reply arrives.
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("user/comdel"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					if (code.equals("1")) {
						Toast_Show(context, jsonObject.getString("message"));
						list.remove(position);
						adapter.notifyDataSetChanged();
					} else {
						Toast_Show(context, jsonObject.getString("message"));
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
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("c_type", "0");
				map.put("c_id", id);
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Connects the pull layout to paging. Each callback stores the layout it was given; this is
	 * the only place pullToRefresh is set.
	 */
	class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			q_start = 0;
			getData();
			// Set after getData is queued. Volley delivers the reply later on the main thread, so
			// the reference is in place before the reply uses it.
			pullToRefresh = pullToRefreshLayout;
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			pullToRefresh = pullToRefreshLayout;
			// Same guard as the scroll listener. When there is no new page to fetch, the load-more
			// spinner is closed at once.
			if (list.size() > q_start) {
				q_start = q_start + 30;
				getData();
			} else {
				pullToRefreshLayout.loadmoreFinish(0);
			}
		}
	}
}
