/*
 * Shows the comments for the item whose s_id arrives in the launching Intent, in an expandable
 * list with a pinned group header and two groups: index 0 holds hot comments and index 1 holds the
 * newest ones. An empty placeholder adapter is attached first. When a response for offset 0
 * arrives, getCommentList rebuilds both groups and attaches listViewAdapter; later pages only
 * append to group 1. The shared list field is the data source the adapter reads, and the comment
 * callbacks write to it in place. q_start carries the paging offset across pull-to-refresh,
 * load-more and scroll-to-end. Every server action is a form-encoded POST through the
 * application's Volley queue, and its response is handled on the listener passed with it.
 */
package com.callatra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.R;
import com.callatra.bean.CommentGroupsBean;
import com.callatra.bean.CommentListBean;
import com.callatra.dialog.DialogEdit;
import com.callatra.dialog.DialogInput2;
import com.callatra.dialog.DialogLoading;
import com.callatra.dialog.DialogReport;
import com.callatra.dialog.DialogSelectImage;
import com.callatra.dialog.PopupWin5Comment;
import com.callatra.interfaceclass.onDialogClickListener;
import com.callatra.interfaceclass.onDialogShareClickListener;
import com.callatra.pulltorefresh.IphoneTreeView;
import com.callatra.pulltorefresh.PullToRefreshLayout;
import com.callatra.utils.CircleImageView;
import com.callatra.utils.RelativeDateFormat;
import com.callatra.utils.ScreenUtil;
import com.callatra.utils.UrlsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论列表
 */

public class CommentList extends BaseAactivity implements OnClickListener {

	/**
	 * Action buttons routed through onClick; btn_centerMsg also shows the unread-message icon
	 * chosen by getNewMessage.
	 */
	private Button btn_comment, btn_collect, btn_centerMsg;

	/**
	 * Header button with a search icon; initView hides it but still routes its clicks to the
	 * search case in onClick.
	 */
	private ImageView btn_right;

	/**
	 * Offset of the page being requested. 0 means the first page, which rebuilds both groups; any
	 * other value appends to group 1 only.
	 */
	private int q_start = 0;

	/**
	 * Step added to q_start for each further page; it also sets the upper bound sent as q_count.
	 */
	private int pageSize = 30;

	/**
	 * Expandable list that pins the current group's header at the top, driven by the
	 * IphoneTreeHeaderAdapter callbacks of whichever adapter is attached.
	 */
	private IphoneTreeView listView;

	/**
	 * Group data shared by the adapter and the network callbacks. Paging and top-level posting
	 * index element 1 directly, so those paths rely on both groups having been created first.
	 */
	private List<CommentGroupsBean> list;

	/**
	 * Placeholder adapter with zero groups, attached until real data arrives.
	 */
	private nullAdapter groupsAdapter;

	/**
	 * Stays null until a first-page response or a first top-level post builds the groups. Paging
	 * and posting test it for null to learn whether list already holds both groups.
	 */
	private listViewAdapter adapter;

	/**
	 * Taken from the launching Intent's "s_id" extra and sent with the list, collect and comment
	 * requests.
	 */
	private String s_id;

	private boolean isFirst = true;

	/**
	 * Refresh container. The refresh callbacks replace it with the layout they receive, and the
	 * list response finishes its refresh or load-more spinner.
	 */
	private PullToRefreshLayout pullToRefresh;

	/**
	 * initView runs before getNewMessage so that context, loading and btn_centerMsg exist before
	 * any response callback touches them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentlist);
		initView();
		initBackTitle("考生评论");
		getNewMessage();
	}

	public void initView() {
		// Adapters, dialogs and request callbacks all use this field, so it must be set before any
		// of them is created.
		context = this;
		listView = (IphoneTreeView) findViewById(R.id.refresh_listview);
		listView.setDividerHeight(0);
		btn_right = (ImageView) findViewById(R.id.include_btn_right);
		btn_comment = (Button) findViewById(R.id.commentList_btn_comment);
		btn_collect = (Button) findViewById(R.id.commentList_btn_collect);
		btn_centerMsg = (Button) findViewById(R.id.commentList_btn_centerMsg);
		loading = new DialogLoading(context);
		// getStringExtra returns null when the extra is absent, and that null then goes into every
		// request that sends s_id.
		s_id = getIntent().getStringExtra("s_id");

		list = new ArrayList<CommentGroupsBean>();

		// The pinned header reuses the group row layout, so configureTreeHeader can fill its
		// group_name view just as getGroupView does.
		listView.setHeaderView(getLayoutInflater().inflate(R.layout.list_group_view, listView, false));
		// Passing null removes the default expand/collapse arrow; the group rows draw their own
		// content.
		listView.setGroupIndicator(null);
		groupsAdapter = new nullAdapter();
		listView.setAdapter(groupsAdapter);

		// Loads the next page when scrolling stops with the last row visible, as a second trigger
		// alongside load-more.
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// The previous page added rows only if group 1 now holds more items than
					// q_start. Example: the first page brings 30 items, so 30 > 0 and the offset
					// moves to 30. If that page brings nothing, 30 > 30 is false and no further
					// request is made until a refresh. The adapter null check keeps list.get(1)
					// from running while the placeholder is attached.
					if (view.getLastVisiblePosition() == view.getCount() - 1 && adapter != null && list.get(1).getList().size() > q_start) {
						q_start += pageSize;
						getCommentList();
					}
					view.getFirstVisiblePosition();
				}
			}

			// Required by OnScrollListener; the paging decision is made only when scrolling
			// settles.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		pullToRefresh = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefresh.setOnRefreshListener(new RefreshListener());
		btn_right.setImageResource(R.drawable.icon_search_withe);
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		btn_collect.setOnClickListener(this);
		btn_centerMsg.setOnClickListener(this);
		findViewById(R.id.commentList_btn_share).setOnClickListener(this);
	}


	/**
	 * Receives pull-down refresh and pull-up load-more gestures from PullToRefreshLayout.
	 */
	class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Resetting the offset makes the response take the rebuild branch, which reloads both
			// groups.
			q_start = 0;
			getCommentList();
			// Volley delivers responses on the main thread after this callback returns, so the
			// field is already updated when the response finishes the spinner.
			pullToRefresh = pullToRefreshLayout;
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			pullToRefresh = pullToRefreshLayout;
			// Uses the same more-data test as the scroll listener. When no request is sent, the
			// spinner is closed at once so it does not stay open.
			if (adapter != null && list.get(1).getList().size() > q_start) {
				q_start += pageSize;
				getCommentList();
			} else {
				pullToRefreshLayout.loadmoreFinish(0);
			}
		}

	}

	/**
	 * 获取考生评论列表
	 */
	public void getCommentList() {

		// Requests a page of comments from bank/comlist. A "code" of "1" carries the newest
		// comments in "data", plus the hot comments in "data_re" for the first page. Any other
		// code is treated as having no comments.
		StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("bank/comlist"), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("1")) {

						// Parses the "data" array into beans with the application's shared mapper.
						// A malformed body throws into the catch, which still falls through to the
						// spinner handling below.
						CommentListBean[] beans = MyApplication.getInstance().getMapper().readValue(jsonObject.getString("data"), CommentListBean[].class);
						// "data_re" is read only for offset 0, so the hot group is filled once per
						// refresh and paging never changes it.
						if (q_start == 0) {
							CommentListBean[] beanre = MyApplication.getInstance().getMapper().readValue(jsonObject.getString("data_re"), CommentListBean[].class);
							// Removing every element empties list in place, so existing references
							// to the list stay valid.
							list.removeAll(list);
							CommentGroupsBean reBean = new CommentGroupsBean();
							reBean.setName("热门评论");
							List<CommentListBean> reList = new ArrayList<CommentListBean>();
							for (CommentListBean bean : beanre) {
								reList.add(bean);
							}
							reBean.setList(reList);
							list.add(reBean);

							CommentGroupsBean zBean = new CommentGroupsBean();
							zBean.setName("最新评论");
							List<CommentListBean> zList = new ArrayList<CommentListBean>();
							for (CommentListBean bean : beans) {
								zList.add(bean);
							}
							zBean.setList(zList);
							list.add(zBean);

							// A new adapter is attached instead of notifying, because the
							// placeholder adapter may still be attached. Both groups are then
							// expanded so their children show without a tap.
							adapter = new listViewAdapter();
							listView.setAdapter(adapter);
							listView.expandGroup(0);
							listView.expandGroup(1);
						} else {
							// Later pages are appended only to the newest group, and one notify
							// redraws the whole list.
							for (CommentListBean bean : beans) {
								list.get(1).getList().add(bean);
							}
							adapter.notifyDataSetChanged();
						}
					} else {
						// A failed or empty first page still builds two empty groups. getGroupView
						// can then show the "no comments" tips, and later posts and paging find
						// index 1.
						if (q_start == 0) {
							CommentGroupsBean reBean;
							CommentGroupsBean zBean;
							list.removeAll(list);
							reBean = new CommentGroupsBean();
							reBean.setName("热门评论");
							List<CommentListBean> reList = new ArrayList<CommentListBean>();
							reBean.setList(reList);
							list.add(reBean);

							zBean = new CommentGroupsBean();
							zBean.setName("最新评论");
							List<CommentListBean> zList = new ArrayList<CommentListBean>();
							zBean.setList(zList);
							list.add(zBean);

							adapter = new listViewAdapter();
							listView.setAdapter(adapter);
							listView.expandGroup(0);
							listView.expandGroup(1);
						} else {
							// A non-success later page is treated as the end of the data. q_start
							// stays advanced, so the paging test fails until the next refresh.
							// Example: 30 items, offset 30, nothing added: 30 > 30 is false.
							Toast_Show(context, "已无更多评论");
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try so a parse failure still closes the spinner that matches
				// the request type.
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
					// A network error on a later page rolls the offset back so the same page is
					// requested again. Example: 30 items and offset 30 go back to 0, so 30 > 0
					// lets the next scroll retry offset 30.
					q_start -= pageSize;
				}
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Every request in this class sends the same fixed hash and phone_id values next
				// to user_id.
				map.put("hash", "111111");
				map.put("phone_id", "1");
				// Reads the logged-in user's id from the application each time the parameters are
				// built.
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("s_id", s_id);
				map.put("c_type", "0");
				// q_count is sent as q_start + pageSize. Example: q_start 30 sends q_count 60, and
				// q_start 0 sends q_count 30.
				map.put("q_start", q_start + "");
				map.put("q_count", q_start + pageSize + "");
				return map;
			}
		};
		// Queues the request; the response reaches the listener above, and failures reach the
		// error listener.
		MyApplication.getInstance().getRequestQueue().add(request);

	}

	/**
	 * Each action runs only when isLogin() returns true.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 评论
		case R.id.commentList_btn_comment:
			if (isLogin()) {
				// DialogInput2 returns the typed text through onclickStringBack, which posts it as
				// a new top-level comment.
				new DialogInput2(context, new onDialogClickListener() {

					@Override
					public void onclickStringBack(String str) {
						pushComment(str);
					}
				}).show();
			}
			break;
		// 收藏
		case R.id.commentList_btn_collect:
			if (isLogin()) {
				pushCollect();
			}
			break;

		// 消息
		case R.id.commentList_btn_centerMsg:
			if (isLogin()) {
				Intent mycenter = new Intent(context, MyCenter.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing MyCenter instance in the task and
				// removes the activities above it.
				mycenter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mycenter);
				openActivityAnim();
			}
			break;
		// 搜索
		case R.id.include_btn_right:
			if (isLogin()) {
				Intent intent = new Intent(context, SearchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				openActivityAnim();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 请求接口进行收藏
	 */
	public void pushCollect() {

		// Shows the loading dialog and adds the item to the user's collection through coll/add.
		// The dialog is closed on both the response and the error path.
		loading.show();
		StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("coll/add"), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The server's "message" text is shown whether or not the code is "1".
					if (jsonObject.getString("code").equals("1")) {
						Toast_Show(context, jsonObject.getString("message"));
					} else {
						Toast_Show(context, jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try so a parse failure still closes the dialog.
				loading.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading.dismiss();
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("s_id", s_id);
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Posts a top-level comment to bank/comment. On success it builds a local bean from the
	 * returned c_id and c_time and the login profile, and puts it at the top of group 1 without
	 * reloading the list.
	 */
	public void pushComment(final String content) {
		loading.show();
		StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("bank/comment"), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("1")) {
						Toast_Show(context, jsonObject.getString("message"));
						CommentListBean bean = new CommentListBean();
						bean.setC_content(content);
						bean.setC_id(jsonObject.getString("c_id"));
						bean.setC_time(jsonObject.getString("c_time"));
						bean.setC_uid(MyApplication.getInstance().getLoginBean().getUser_id());
						bean.setC_uimg(MyApplication.getInstance().getLoginBean().getUser_head_img_url());
						bean.setC_uname(MyApplication.getInstance().getLoginBean().getUser_nickname());
						bean.setC_user_school(MyApplication.getInstance().getLoginBean().getUser_school_ben());
						// Blank quote fields make getChildView hide the quoted-reply block. They
						// must not stay null, because getChildView calls equals on getC_suid.
						bean.setC_scontent("");
						bean.setC_suid("");
						bean.setC_upname("");
						bean.setC_ustime("");
						// zan "0" means the current user has not liked the item, and czan is the
						// like count as a numeric string, starting at zero.
						bean.setCzan("0");
						bean.setZan("0");

						// A non-null adapter means both groups already exist, so the comment can
						// go to index 0 of the newest group.
						if (adapter != null) {
							list.get(1).getList().add(0, bean);
							adapter.notifyDataSetChanged();
							// Moves the list to the newest group so the new comment is in view.
							listView.setSelectedGroup(1);
						} else {
							// When no page has arrived yet, both groups are built here, with the
							// new comment as the only newest entry.
							CommentGroupsBean reBean = new CommentGroupsBean();
							reBean.setName("热门评论");
							List<CommentListBean> reList = new ArrayList<CommentListBean>();
							reBean.setList(reList);
							list.add(reBean);

							CommentGroupsBean zBean = new CommentGroupsBean();
							zBean.setName("最新评论");
							List<CommentListBean> zList = new ArrayList<CommentListBean>();
							zList.add(0, bean);
							zBean.setList(zList);
							list.add(zBean);

							adapter = new listViewAdapter();
							listView.setAdapter(adapter);
							listView.expandGroup(0);
							listView.expandGroup(1);
						}

					} else {
						Toast_Show(context, jsonObject.getString("message"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				loading.dismiss();

				// peekDecorView returns null if the window's decor view has not been created yet,
				// so the keyboard is hidden only when a window token exists.
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading.dismiss();
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("s_id", s_id);
				map.put("comment_content", content);
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Asks user/xiaoxi whether the user has new messages and switches the btn_centerMsg background
	 * to match.
	 */
	public void getNewMessage() {

		StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("user/xiaoxi"),
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("1")) {
								// A "status" of "1" selects the "yes" icon; any other status
								// selects the "no" icon. Nothing changes when the code is not "1".
								if (jsonObject.getString("status").equals("1")) {
									btn_centerMsg.setBackgroundResource(R.drawable.icon_mycenter_yes);
								} else {
									btn_centerMsg.setBackgroundResource(R.drawable.icon_mycenter_no);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			// Network errors leave the current icon unchanged and show nothing.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Posts a reply to the comment at the given group and child. replyToReply selects whether the
	 * target is the item's quoted reply or the item itself. The positions are read again when the
	 * parameters are built and when the response arrives, so they must still address the same item
	 * at both points.
	 */
	public void pushComment(final int groupPosition, final int childPosition, final String content, final boolean replyToReply) {

		loading.show();
		StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("bank/comment"), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("code").equals("1")) {
						// 500 is passed directly as the Toast duration argument.
						Toast.makeText(context, jsonObject.getString("message"), 500).show();
						CommentListBean bean = new CommentListBean();
						bean.setC_content(content);
						bean.setC_id(jsonObject.getString("c_id"));
						bean.setC_time(jsonObject.getString("c_time"));
						bean.setC_uid(MyApplication.getInstance().getLoginBean().getUser_id());
						bean.setC_uimg(MyApplication.getInstance().getLoginBean().getUser_head_img_url());
						bean.setC_uname(MyApplication.getInstance().getLoginBean().getUser_nickname());
						bean.setC_user_school(MyApplication.getInstance().getLoginBean().getUser_school_ben());
						// A reply to the quoted text copies the item's quoted fields, so the new
						// entry quotes the same earlier reply. A reply to the item quotes the
						// item's own content, user id, name and time.
						if (replyToReply) {
							bean.setC_scontent(list.get(groupPosition).getList().get(childPosition).getC_scontent());
							bean.setC_suid(list.get(groupPosition).getList().get(childPosition).getC_suid());
							bean.setC_upname(list.get(groupPosition).getList().get(childPosition).getC_upname());
							bean.setC_ustime(list.get(groupPosition).getList().get(childPosition).getC_ustime());
						} else {

							bean.setC_scontent(list.get(groupPosition).getList().get(childPosition).getC_content());
							bean.setC_suid(list.get(groupPosition).getList().get(childPosition).getC_uid());
							bean.setC_upname(list.get(groupPosition).getList().get(childPosition).getC_uname());
							bean.setC_ustime(list.get(groupPosition).getList().get(childPosition).getC_time());

						}

						bean.setCzan("0");
						bean.setZan("0");
						// The new reply goes to the top of the group the replied-to item is in,
						// which can be the hot group.
						list.get(groupPosition).getList().add(0, bean);

						// No null check is needed here, because reply actions are only bound on
						// rows drawn by listViewAdapter.
						adapter.notifyDataSetChanged();

						listView.setSelectedGroup(groupPosition);
					} else {
						Toast.makeText(context, jsonObject.getString("message"), 500).show();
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
				Toast.makeText(context, context.getResources().getString(R.string.url_error), 500).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("s_id", s_id);
				map.put("comment_content", content);
				// The target id is the item's parent_id for a reply to its quote, and its own c_id
				// otherwise. c_type "1" is sent only with replies; the top-level post sends none.
				if (replyToReply) {
					map.put("c_id", list.get(groupPosition).getList().get(childPosition).getParent_id());
				} else {
					map.put("c_id", list.get(groupPosition).getList().get(childPosition).getC_id());
				}

				map.put("c_type", "1");
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Sends a like to bank/zan only when zan is "0". The row also checks this before calling, but
	 * the content popup's like option does not.
	 */
	public void pushPraise(final int groupPosition, final int childPosition) {
		if (list.get(groupPosition).getList().get(childPosition).getZan().equals("0")) {
			StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("bank/zan"), new Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("code").equals("1")) {
							// The like is counted only when the message equals this exact text.
							// The count is parsed and increased, for example "4" becomes "5"; a
							// non-numeric count throws into the catch.
							if (jsonObject.getString("message").equals("点赞成功")) {
								list.get(groupPosition).getList().get(childPosition).setZan("1");
								list.get(groupPosition).getList().get(childPosition).setCzan((Integer.parseInt(list.get(groupPosition).getList().get(childPosition).getCzan()) + 1) + "");
							}

							// Redraws on any code "1" response, whether or not the count changed.
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(context, jsonObject.getString("message"), 500).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					loading.dismiss();
					Toast.makeText(context, context.getResources().getString(R.string.url_error), 500).show();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("hash", "111111");
					map.put("phone_id", "1");
					map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
					map.put("cm_id", list.get(groupPosition).getList().get(childPosition).getC_id());
					return map;
				}
			};
			MyApplication.getInstance().getRequestQueue().add(request);
		}
	}

	/**
	 * Draws the two comment groups from list. Group and child counts come from list, and
	 * getChildView and getGroupView read list directly. It also answers the pinned-header
	 * callbacks of IphoneTreeView for the real data.
	 */
	public class listViewAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {

		protected static final int NO_GRAVITY = 0;


		private String[] groups = {"第一组", "第二组"};

		private String[][] children = {{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}, {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}};

		/**
		 * Header click status per group position, written by onHeadViewClick and read back by
		 * getHeadViewClickStatus.
		 */
		private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();

		public Object getChild(int groupPosition, int childPosition) {
			return children[groupPosition][childPosition];
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Requires list to hold the group at groupPosition, which holds once this adapter is
		 * attached, because every path that attaches it adds both groups first.
		 */
		public int getChildrenCount(int groupPosition) {
			return list.get(groupPosition).getList().size();
		}


		public Object getGroup(int groupPosition) {
			return groups[groupPosition];
		}

		public int getGroupCount() {
			return list.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Binds one comment row. On a fresh inflate it creates the holder and sizes the avatar
		 * once. On each bind it refills the text and reattaches every click listener, capturing
		 * the row's positions.
		 */
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHoder viewHoder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_commentlist_listview, null);
				viewHoder = new ViewHoder(convertView);
				// The avatar and its row are square at a ninth of the screen width; for example,
				// 1080 px gives 120 px. Recycled rows keep the size set when they were first
				// inflated.
				int width = ScreenUtil.getScreenWidth((Activity) context);
				RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(width / 9, width / 9);
				viewHoder.icon.setLayoutParams(parames);
				convertView.setTag(viewHoder);
				RelativeLayout.LayoutParams parames_layout = (RelativeLayout.LayoutParams) viewHoder.layout.getLayoutParams();
				parames_layout.height = width / 9;
				viewHoder.layout.setLayoutParams(parames_layout);
			} else {
				viewHoder = (ViewHoder) convertView.getTag();
			}
			viewHoder.tv_userName.setText(list.get(groupPosition).getList().get(childPosition).getC_uname());
			viewHoder.tv_content.setText(list.get(groupPosition).getList().get(childPosition).getC_content());
			// With a school value the line shows the school name and a fixed label, then the
			// relative time from RelativeDateFormat; without one it shows only the time.
			if (list.get(groupPosition).getList().get(childPosition).getC_user_school() != null) {
				viewHoder.tv_time.setText(list.get(groupPosition).getList().get(childPosition).getC_user_school() + "考生" + "  "
							+ RelativeDateFormat.format(list.get(groupPosition).getList().get(childPosition).getC_time()));

			} else {
				viewHoder.tv_time.setText(RelativeDateFormat.format(list.get(groupPosition).getList().get(childPosition).getC_time()));
			}

			viewHoder.btn_praisem.setText(list.get(groupPosition).getList().get(childPosition).getCzan());
			viewHoder.tv_reply_userName.setText(list.get(groupPosition).getList().get(childPosition).getC_upname());
			viewHoder.tv_reply_content.setText(list.get(groupPosition).getList().get(childPosition).getC_scontent());
			// The quoted-reply block shows only when c_suid is non-empty, so top-level comments
			// built in this class hide it.
			if (list.get(groupPosition).getList().get(childPosition).getC_suid().equals("")) {
				viewHoder.reply_layout.setVisibility(View.GONE);
			} else {
				viewHoder.reply_layout.setVisibility(View.VISIBLE);
			}
			ImageLoader.getInstance().displayImage(list.get(groupPosition).getList().get(childPosition).getC_uimg(), viewHoder.icon);

			// zan "1" shows the red like icon, and any other value shows the gray one, to the
			// right of the count.
			if (list.get(groupPosition).getList().get(childPosition).getZan().equals("1")) {
				viewHoder.btn_praisem.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_praise_red), null);
			} else {
				viewHoder.btn_praisem.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_praise_gray), null);
			}
			// Listeners are set on every bind, because a recycled view still holds the previous
			// row's listeners and positions.
			viewHoder.btn_reply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLogin()) {
						new DialogEdit(context, list.get(groupPosition).getList().get(childPosition).getC_uname(), new onDialogClickListener() {
							@Override
							public void onclickStringBack(String str) {
								// Replies from the reply button target the comment itself, not its
								// quoted reply.
								pushComment(groupPosition, childPosition, str, false);
							}
						}).show();
					}
				}
			});

			// The avatar, user name and reply user name open the UserComment screen. The first two
			// pass the commenter's id and name; the reply name passes the quoted user's.
			viewHoder.icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLogin()) {
						Intent intent = new Intent(context, UserComment.class);
						intent.putExtra("user_id", list.get(groupPosition).getList().get(childPosition).getC_uid());
						intent.putExtra("user_name", list.get(groupPosition).getList().get(childPosition).getC_uname());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
					}
				}
			});

			viewHoder.tv_userName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLogin()) {
						Intent intent = new Intent(context, UserComment.class);
						intent.putExtra("user_id", list.get(groupPosition).getList().get(childPosition).getC_uid());
						intent.putExtra("user_name", list.get(groupPosition).getList().get(childPosition).getC_uname());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
					}
				}
			});

			viewHoder.tv_reply_userName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLogin()) {
						Intent intent = new Intent(context, UserComment.class);
						intent.putExtra("user_id", list.get(groupPosition).getList().get(childPosition).getC_suid());
						intent.putExtra("user_name", list.get(groupPosition).getList().get(childPosition).getC_upname());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
					}
				}
			});

			// Opens LetterActivity for the commenter. Unlike the popup's letter option, this
			// button does not block writing to oneself.
			viewHoder.btn_letter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLogin()) {
						Intent intent = new Intent(context, LetterActivity.class);
						intent.putExtra("user_id", list.get(groupPosition).getList().get(childPosition).getC_uid());
						intent.putExtra("user_name", list.get(groupPosition).getList().get(childPosition).getC_uname());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
					}
				}
			});

			viewHoder.btn_praisem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks the like state again at click time, since it can change after the row
					// was bound.
					if (isLogin() && list.get(groupPosition).getList().get(childPosition).getZan().equals("0")) {
						pushPraise(groupPosition, childPosition);
					}
				}
			});

			// The popup on the quoted reply passes mode 0 and handles option 0 (reply to the
			// quote), 1 (message the quoted user), 3 (copy) and 4 (report by parent_id). This
			// switch has no option 2.
			viewHoder.tv_reply_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (isLogin()) {
						new PopupWin5Comment(context, 0, new onDialogShareClickListener() {

							@Override
							public void onclickIntBack(int type) {
								switch (type) {
								case 0:
									new DialogEdit(context, list.get(groupPosition).getList().get(childPosition).getC_upname(), new onDialogClickListener() {
										@Override
										public void onclickStringBack(String str) {
											pushComment(groupPosition, childPosition, str, true);
										}
									}).show();
									break;
								case 1:
									// A private message to oneself is refused with a toast, by
									// comparing the quoted user's id with the logged-in id.
									if (list.get(groupPosition).getList().get(childPosition).getC_suid().equals(MyApplication.getInstance().getLoginBean().getUser_id())) {
										Toast_Show(context, "不能给自己发私信");
									} else {
										Intent intent = new Intent(context, LetterActivity.class);
										intent.putExtra("user_id", list.get(groupPosition).getList().get(childPosition).getC_suid());
										intent.putExtra("user_name", list.get(groupPosition).getList().get(childPosition).getC_upname());
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										context.startActivity(intent);
										((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
									}
									break;
								case 3:
									ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
									// The clicked view is the JustifyTextView itself, so its text
									// is what gets copied to the clipboard.
									JustifyTextView tv_content = (JustifyTextView) v;
									cmb.setText(tv_content.getText());
									Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
									break;

								case 4:
									// DialogReport returns the chosen complaint type through
									// selectGetPicType, and that type is sent as complain_type.
									new DialogReport(context, "举报", new DialogSelectImage.selectPicListener() {
										@Override
										public void selectGetPicType(int type) {
											report(type, list.get(groupPosition).getList().get(childPosition).getParent_id());
										}
									}).show();
									break;
								default:
									break;
								}
							}
						}).showPopUp(v);
					}
				}
			});
			// The popup on the main content passes mode 1 and adds option 2 (like). Its reply,
			// message and report options act on the comment itself, and report uses c_id instead
			// of parent_id.
			viewHoder.tv_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (isLogin()) {
						new PopupWin5Comment(context, 1, new onDialogShareClickListener() {

							@Override
							public void onclickIntBack(int type) {
								switch (type) {
								case 0:
									new DialogEdit(context, list.get(groupPosition).getList().get(childPosition).getC_uname(), new onDialogClickListener() {
										@Override
										public void onclickStringBack(String str) {
											pushComment(groupPosition, childPosition, str, false);
										}
									}).show();
									break;
								case 1:
									if (list.get(groupPosition).getList().get(childPosition).getC_uid().equals(MyApplication.getInstance().getLoginBean().getUser_id())) {
										Toast_Show(context, "不能给自己发私信");
									} else {
										Intent intent = new Intent(context, LetterActivity.class);
										intent.putExtra("user_id", list.get(groupPosition).getList().get(childPosition).getC_uid());
										intent.putExtra("user_name", list.get(groupPosition).getList().get(childPosition).getC_uname());
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										context.startActivity(intent);
										((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
									}
									break;
								case 2:
									pushPraise(groupPosition, childPosition);
									break;
								case 3:
									ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
									JustifyTextView tv_content = (JustifyTextView) v;
									cmb.setText(tv_content.getText());
									Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
									break;
								case 4:
									new DialogReport(context, "举报", new DialogSelectImage.selectPicListener() {
										@Override
										public void selectGetPicType(int type) {
											report(type, list.get(groupPosition).getList().get(childPosition).getC_id());
										}
									}).show();
									break;
								default:
									break;
								}
							}
						}).showPopUp(v);
					}
				}
			});
			return convertView;
		}

		/**
		 * Sends a complaint to comment/complain for the given comment id and type, with a single
		 * space as the content text. The loading dialog covers the request and is closed on both
		 * paths.
		 */
		private void report(final int type, final String comment_id) {
			loading.show();
			StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("comment/complain"), new Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.d(TAG, response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("code").equals("1")) {
							Toast_Show(context, "举报成功");
						} else {
							Toast_Show(context, jsonObject.getString("message"));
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
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("hash", "111111");
					map.put("phone_id", "1");
					map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
					map.put("comment_id", comment_id);
					map.put("complain_type", type + "");
					map.put("content", " ");
					return map;
				}
			};
			MyApplication.getInstance().getRequestQueue().add(request);
		}

		/**
		 * 组元素绑定器
		 */
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Reuses the row when possible and fills in the group name. The empty tip shows only
			// when the group has no children. Its text is chosen by position: 0 gets the
			// hot-comment message, and any other position gets the newest-comment message.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_group_view, null);
			}
			
			TextView groupName = (TextView) convertView.findViewById(R.id.group_name);
			TextView groupTip = (TextView) convertView.findViewById(R.id.group_tip);
			groupName.setText(list.get(groupPosition).getName());
			if (list.get(groupPosition).getList().size() == 0) {
				groupTip.setVisibility(View.VISIBLE);
			} else {
				groupTip.setVisibility(View.GONE);
			}
			if (groupPosition == 0) {
				groupTip.setText("暂无热门评论");
			} else {
				groupTip.setText("暂无最新评论");
			}

			return convertView;
		}
		
		@Override
		public int getTreeHeaderState(int groupPosition, int childPosition) {
			// Gives IphoneTreeView a header state for each row. It returns 2 for a group's last
			// child, 0 for the header row (childPosition -1) of a collapsed group, and 1
			// otherwise. Example: with 5 children, childPosition 4 gives 2. For an empty group
			// childCount - 1 is -1, so the header row gives 2 even when collapsed.
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
				return 0;
			} else {
				return 1;
			}
		}

		/**
		 * Copies the current group's name into the pinned header; the alpha value is not used
		 * here.
		 */
		@Override
		public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
			((TextView) header.findViewById(R.id.group_name)).setText(list.get(groupPosition).getName());
		}

		/**
		 * Records the status reported for a header click so getHeadViewClickStatus can return it
		 * later.
		 */
		@Override
		public void onHeadViewClick(int groupPosition, int status) {
			groupStatusMap.put(groupPosition, status);
		}

		/**
		 * Groups that have never been clicked report status 0.
		 */
		@Override
		public int getHeadViewClickStatus(int groupPosition) {
			if (groupStatusMap.containsKey(groupPosition)) {
				return groupStatusMap.get(groupPosition);
			} else {
				return 0;
			}
		}

		/**
		 * Holds the row's subviews so each inflate looks them up only once; getChildView keeps it
		 * in the row's tag.
		 */
		private class ViewHoder {

			private CircleImageView icon;

			public TextView tv_userName;

			private JustifyTextView tv_content;

			public TextView btn_letter, btn_reply, btn_praisem;

			private JustifyTextView tv_reply_content;

			public TextView tv_reply_userName;

			public TextView tv_time;

			private LinearLayout reply_layout;

			private RelativeLayout layout;

			private ImageView hui;

			public ViewHoder(View view) {
				icon = (CircleImageView) view.findViewById(R.id.commentList_item_userIcon);
				tv_userName = (TextView) view.findViewById(R.id.commentList_item_tv_userName);
				tv_content = (JustifyTextView) view.findViewById(R.id.commentList_item_tv_content);
				btn_reply = (TextView) view.findViewById(R.id.commentlist_item_btn_reply);
				btn_letter = (TextView) view.findViewById(R.id.commentList_item_btn_letter);
				btn_praisem = (TextView) view.findViewById(R.id.commentList_item_tv_praise);
				tv_reply_content = (JustifyTextView) view.findViewById(R.id.commentList_item_reply_tv_content);
				tv_reply_userName = (TextView) view.findViewById(R.id.commentList_item_reply_tv_userName);
				tv_time = (TextView) view.findViewById(R.id.commentList_item_tv_time);
				reply_layout = (LinearLayout) view.findViewById(R.id.commentList_item_reply_layout);
				layout = (RelativeLayout) view.findViewById(R.id.commentList_item_layout);
				hui = (ImageView) view.findViewById(R.id.huifu);

			}

		}

	}

	/**
	 * Placeholder attached in initView. getGroupCount returns 0, so the list shows no rows until a
	 * response replaces it with listViewAdapter.
	 */
	public class nullAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {

		private String[] groups = {"第一组", "第二组"};

		private String[][] children = {{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}, {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}};

		private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group reports zero children, which matches the zero group count.
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_view, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.contact_list_item_name);
			tv.setText(getChild(groupPosition, childPosition).toString());
			TextView stv = (TextView) convertView.findViewById(R.id.cpntact_list_item_state);
			stv.setText("爱生活...爱Android...");
			return convertView;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_group_view, null);
			}
			TextView groupName = (TextView) convertView.findViewById(R.id.group_name);
			groupName.setText(groups[groupPosition]);
			return convertView;
		}
		
		/**
		 * Same state rules as listViewAdapter, but with zero children per group. childPosition -1
		 * always matches childCount - 1 here, so it returns 2.
		 */
		@Override
		public int getTreeHeaderState(int groupPosition, int childPosition) {
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
				return 0;
			} else {
				return 1;
			}
		}

		/**
		 * Fills the pinned header from the fixed group titles, since this adapter has no list
		 * data.
		 */
		@Override
		public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
			((TextView) header.findViewById(R.id.group_name)).setText(groups[groupPosition]);
		}

		@Override
		public void onHeadViewClick(int groupPosition, int status) {
			groupStatusMap.put(groupPosition, status);
		}

		/**
		 * Groups never clicked report status 0, as in listViewAdapter.
		 */
		@Override
		public int getHeadViewClickStatus(int groupPosition) {
			if (groupStatusMap.containsKey(groupPosition)) {
				return groupStatusMap.get(groupPosition);
			} else {
				return 0;
			}
		}

	}

}
