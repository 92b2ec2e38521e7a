/*
 * Shows a pull-to-refresh list of comments requested for the user_id and to_user_id intent extras,
 * and lets the user like, reply to, edit, delete, copy or report each comment and its attached
 * reply. Pages come back through loadComments into the shared comments list, which CommentAdapter
 * renders; a pull resets page and time to reload the first page, and a push asks for the next
 * page. Row click listeners post Messages to handler instead of sending requests themselves, and
 * handler dispatches by the what code to diggComment, postComment, editComment, showDeleteDialog
 * or openQuestionDetail. A successful post or delete resets paging and reloads the first page,
 * while like and edit change the row model in place and only refresh the adapter.
 */
package com.callatra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callatra.http.Response;
import com.android.volley.VolleyError;
import com.callatra.widget.ConfirmDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.http.HttpClient;
import com.callatra.bean.CommentListBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.SectionBean;
import com.callatra.utils.ScreenUtil;
import com.callatra.util.LogUtil;
import com.callatra.interfaceclass.ActionSelectListener;
import com.callatra.interfaceclass.CommentCallback;
import com.callatra.pulltorefresh.PullToRefreshLayout;
import com.callatra.utils.CircleImageView;
import com.callatra.widget.CommentActionMenu;
import com.callatra.widget.CommentInputDialog;
import com.callatra.activity.JustifyTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentMeActivity extends BaseActivity{

	/**
	 * List backing the adapter; it receives a new adapter each time a first page parses
	 * successfully.
	 */
	private ListView listView;
	/**
	 * Replaced by the layout handed to each RefreshListener callback, so finish calls always reach
	 * the layout that started the load.
	 */
	private PullToRefreshLayout refreshLayout;
	/**
	 * Null until a first page parses successfully, so onLoadMore uses a null value to tell that no
	 * page has arrived yet.
	 */
	private CommentAdapter adapter;
	/**
	 * One-based page number sent to the server; load-more increments it and a failed load-more
	 * decrements it back.
	 */
	private int page = 1;
	/**
	 * Sent as the count parameter, so each page asks for up to 20 comments.
	 */
	private int pageSize = 20;
	/**
	 * Paging token echoed back to the server: "0" for a fresh first-page load, then whatever the
	 * last successful response returned in data.time.
	 */
	private String time = "0";
	/**
	 * Single model list shared by the adapter, the click listeners (which index it by row
	 * position) and every request callback that reads or edits comments.
	 */
	private List<CommentListBean> comments = new ArrayList<CommentListBean>();

	@Override
	public void initLayout() {
		setTitleText(getIntent().getStringExtra("title"));
		setContentView(R.layout.activity_comment_me);
	}

	@Override
	public void initViews() {
		listView = (ListView) findViewById(R.id.refresh_listview);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// All list loading is driven from this listener; pull and push both end in loadComments.
		refreshLayout.setOnRefreshListener(new RefreshListener());
	}

	@Override
	public void initListeners() {

	}

	/**
	 * 初始化加载数据
	 */
	private void loadComments() {
		// Builds one page request from the stored token and secret, the paging fields and the two
		// user-id extras; the current values of page and time decide which page is fetched.
		AjaxParams params = new AjaxParams();
		params.put("token", PreferenceUtil.getString("token", context));
		params.put("secret", PreferenceUtil.getString("secret", context));
		params.put("question_id", "0");
		params.put("count", pageSize + "");
		params.put("page", page + "");
		params.put("time", time);
		params.put("user_id", getIntent().getStringExtra("user_id"));
		params.put("to_user_id", getIntent().getStringExtra("to_user_id"));
		// The server reply comes back as a String in onSuccess and is parsed by handleResponse
		// below.
		HttpClient.sendRequest(context, "http://quizbank.example:8026/index.php/Operation/Comment/get", params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				handleResponse((String) o);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed first page only stops the refresh spinner; a failed later page also
				// steps page back, e.g. a failed request for page 3 leaves page at 2 so the next
				// push asks for 3 again.
				if (page == 1) {
					refreshLayout.refreshFinish(0);
				} else {
					refreshLayout.loadmoreFinish(0);
					page--;
				}
			}

			public void handleResponse(String response) {
				LogUtil.e(activityName, response);
				try {
					JSONObject jsonObject = new JSONObject(response);

					// optString returns an empty string when "code" is missing, so a reply without
					// a code falls into the else branch and shows the server message.
					if (jsonObject.optString("code").equals("200")) {
						// Stored before branching so the next load-more request carries the token
						// from this response.
						time = jsonObject.getJSONObject("data").optString("time");
						if (page == 1) {
							// A first page replaces the whole list instead of appending, so
							// refresh and reload after post or delete never duplicate rows.
							comments.removeAll(comments);
							JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
							// An empty first page still falls through to attach a new adapter, so
							// the list is cleared on screen and a toast is shown.
							if (jsonArray.length() < 1) {
								showToast("暂无评论");
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								CommentListBean commentList_entity = new CommentListBean();
								commentList_entity.setAvatar(jsonArray.getJSONObject(i).optString("avatar"));

								commentList_entity.setComment_id(jsonArray.getJSONObject(i).optString("comment_id"));

								commentList_entity.setIs_readed(jsonArray.getJSONObject(i).optString("is_readed"));

								commentList_entity.setContent(jsonArray.getJSONObject(i).optString("content"));

								commentList_entity.setDigg_count(jsonArray.getJSONObject(i).optString("digg_count"));

								commentList_entity.setExam_now_name(jsonArray.getJSONObject(i).optString("exam_now_name"));

								commentList_entity.setIs_digg(jsonArray.getJSONObject(i).optString("is_digg"));

								commentList_entity.setNickname(jsonArray.getJSONObject(i).optString("nickname"));

								commentList_entity.setPublish_time(jsonArray.getJSONObject(i).optString("publish_time"));

								commentList_entity.setUser_id(jsonArray.getJSONObject(i).optString("user_id"));

								commentList_entity.setQuestion_id(jsonArray.getJSONObject(i).optString("question_id"));

								// The reply fields are filled only when "replay" is a real value:
								// optString gives "" for a missing key and "null" for a JSON null,
								// and both are skipped so getJSONObject is not called on them.
								if (!jsonArray.getJSONObject(i).optString("replay").equals("null") && !jsonArray.getJSONObject(i).optString("replay").equals("")) {
									JSONObject json = jsonArray.getJSONObject(i).getJSONObject("replay");
									commentList_entity.setRe_content(json.optString("content"));
									commentList_entity.setRe_exam_now_name(json.optString("exam_now_name"));
									commentList_entity.setRe_nickname(json.optString("nickname"));
									commentList_entity.setRe_user_id(json.optString("user_id"));
									commentList_entity.setRe_comment_id(json.optString("comment_id"));
								}
								comments.add(commentList_entity);
							}
							// A new adapter is attached for every first page; later pages reuse it
							// through notifyDataSetChanged.
							adapter = new CommentAdapter();
							listView.setAdapter(adapter);

						} else {
							// Later pages are appended with the same field mapping as the first
							// page, so row positions of already shown comments stay the same.
							JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
							if (jsonArray.length() < 1) {
								showToast("无更多评论");
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								CommentListBean commentList_entity = new CommentListBean();
								commentList_entity.setAvatar(jsonArray.getJSONObject(i).optString("avatar"));

								commentList_entity.setIs_readed(jsonArray.getJSONObject(i).optString("is_readed"));

								commentList_entity.setComment_id(jsonArray.getJSONObject(i).optString("comment_id"));

								commentList_entity.setContent(jsonArray.getJSONObject(i).optString("content"));

								commentList_entity.setDigg_count(jsonArray.getJSONObject(i).optString("digg_count"));

								commentList_entity.setExam_now_name(jsonArray.getJSONObject(i).optString("exam_now_name"));

								commentList_entity.setIs_digg(jsonArray.getJSONObject(i).optString("is_digg"));

								commentList_entity.setNickname(jsonArray.getJSONObject(i).optString("nickname"));

								commentList_entity.setPublish_time(jsonArray.getJSONObject(i).optString("publish_time"));

								commentList_entity.setUser_id(jsonArray.getJSONObject(i).optString("user_id"));

								commentList_entity.setQuestion_id(jsonArray.getJSONObject(i).optString("question_id"));

								if (!jsonArray.getJSONObject(i).optString("replay").equals("null") && !jsonArray.getJSONObject(i).optString("replay").equals("")) {
									JSONObject json = jsonArray.getJSONObject(i).getJSONObject("replay");
									commentList_entity.setRe_content(json.optString("content"));
									commentList_entity.setRe_exam_now_name(json.optString("exam_now_name"));
									commentList_entity.setRe_nickname(json.optString("nickname"));
									commentList_entity.setRe_user_id(json.optString("user_id"));
									commentList_entity.setRe_comment_id(json.optString("comment_id"));
								}
								comments.add(commentList_entity);
							}
							adapter.notifyDataSetChanged();
						}

					} else {
						// getString throws JSONException when "message" is absent; it is caught
						// below, and the spinner is still finished afterwards.
						showToast(jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after both success and parse failure, so the spinner for the current load
				// mode always stops once a response arrives.
				if (page == 1) {
					refreshLayout.refreshFinish(0);
				} else {
					refreshLayout.loadmoreFinish(0);
				}

			}
		});
	}

	/**
	 * 点赞
	 */
	public void diggComment(final int position) {
		// Called through handler after the praise click has already set is_digg to "1" and raised
		// the count, so the request only confirms that local change.
		AjaxParams params = new AjaxParams();

		params.put("token", PreferenceUtil.getString("token", context));
		params.put("secret", PreferenceUtil.getString("secret", context));
		params.put("comment_id", comments.get(position).getComment_id());

		HttpClient.sendRequest(context, "http://quizbank.example:8026/index.php/Operation/Comment/digg", params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				handleResponse((String) o);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Undoes the local like, e.g. a count of "13" set by the click goes back to "12";
				// BigDecimal needs the stored count to parse as a decimal number.
				showToast("点赞失败");
				comments.get(position).setIs_digg("0");
				comments.get(position).setDigg_count(new BigDecimal(comments.get(position).getDigg_count()).subtract(new BigDecimal(1)).toString());
			}

			public void handleResponse(String response) {
				LogUtil.e(activityName, response);

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);

					if (jsonObject.optString("code").equals("200")) {
						showToast("点赞成功");
						// The model was already updated by the click, so success only redraws the
						// rows.
						adapter.notifyDataSetChanged();
					} else {
						// A non-200 code is routed through onFailure so the failure toast and the
						// rollback of the like live in one place.
						onFailure(null, 0, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onEventMainThread(String event) {

	}

	/**
	 * Renders the shared comments list; each row reads its model by position at bind time, so
	 * click listeners see any later changes to that position.
	 */
	public class CommentAdapter extends BaseAdapter {

		ViewHolder holder = null;

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Only newly inflated rows get their sizes set; recycled rows keep the sizes
				// applied here.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_commentlist_listview, null);
				holder = new ViewHolder(convertView);
				// Avatar and row header are sized to a ninth of the screen width, e.g. a 1080 px
				// wide screen gives a 120 by 120 px avatar and a 120 px tall item layout.
				int width = ScreenUtil.getScreenWidth((Activity) context);
				RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(width / 9, width / 9);
				holder.userIcon.setLayoutParams(laParams);
				convertView.setTag(holder);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
				params.height = width / 9;
				holder.itemLayout.setLayoutParams(params);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The unread marker stays visible for any is_readed value other than "1".
			if (comments.get(position).getIs_readed().equals("1")) {
				holder.newMarkIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.newMarkIcon.setVisibility(View.VISIBLE);
			}

			// Looks the original question up in the local question database by the comment's
			// question_id; Long.parseLong throws NumberFormatException if that id is not a plain
			// integer.
			final QuestionInfoBean question = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao()
					.loadByRowId(Long.parseLong(comments.get(position).getQuestion_id()));
			// A question missing from the local database shows only the label prefix, and its
			// click later posts what 8.
			if (question == null || question.equals("")) {

				holder.questionText.setText("原题:");
			} else {
				// Prefers the question number as the label and falls back to the title when the
				// trimmed number is empty.
				if (question.getNumber().toString().trim() == null || question.getNumber().toString().trim().equals("")) {
					holder.questionText.setText("原题:" + question.getTitle().toString());
				} else {
					holder.questionText.setText("原题:" + question.getNumber().toString());
				}
			}

			holder.userName.setText(comments.get(position).getNickname());
			holder.contentText.setText(comments.get(position).getContent());
			// The exam name is prefixed to the publish time only when it is non-null.
			if (comments.get(position).getExam_now_name() != null) {
				holder.timeText.setText(comments.get(position).getExam_now_name() + "考生" + "  " + comments.get(position).getPublish_time());
			} else {
				holder.timeText.setText(comments.get(position).getPublish_time());
			}
			holder.praiseText.setText(comments.get(position).getDigg_count());

			holder.replyUserName.setText(comments.get(position).getRe_nickname());
			holder.replyContent.setText(comments.get(position).getRe_content());
			holder.schoolText.setText(comments.get(position).getRe_exam_now_name() + "考生");
			// The reply block is shown only when the reply's user id is non-empty.
			if (comments.get(position).getRe_user_id().equals("")) {
				holder.replyLayout.setVisibility(View.GONE);
			} else {
				holder.replyLayout.setVisibility(View.VISIBLE);
			}

			ImageLoader.getInstance().displayImage(comments.get(position).getAvatar(), holder.userIcon);

			// is_digg "1" picks the red praise icon; any other value shows the gray one.
			if (comments.get(position).getIs_digg().equals("1")) {
				holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_praise_red), null);
			} else {
				holder.praiseText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_praise_gray), null);
			}

			// Posts what 8 when the question is missing locally, otherwise what 6 with the loaded
			// question in obj so openQuestionDetail can use it.
			holder.questionText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (question == null || question.equals("")) {

						Message msg = new Message();
						msg.what = 8;
						handler.sendMessage(msg);
					} else {

						Message msg = new Message();
						msg.what = 6;
						msg.arg1 = position;
						msg.obj = question;
						handler.sendMessage(msg);
					}
				}

			});

			// ViewHolder hides this button, but if it is shown the callback posts what 1, which
			// handler turns into a reply to the top-level comment.
			holder.replyButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkLogin()) {
						new CommentInputDialog(context, new CommentCallback() {

							@Override
							public void onInput(String commnet) {
								Message msg = new Message();
								msg.what = 1;
								Bundle b = new Bundle();
								b.putInt("position", position);
								b.putString("content", commnet);
								// Uses the comment's own question_id when the local lookup failed,
								// otherwise the id from the loaded question.
								if (question == null || question.equals("")) {

									b.putString("question_id", comments.get(position).getQuestion_id() + "");
								} else {
									b.putString("question_id", question.getQuestion_id() + "");
								}
								msg.setData(b);
								handler.sendMessage(msg);
							}
						}).show();
					}
				}
			});

			// Avatar and nickname both open the commenter's profile; the reply nickname below
			// opens the reply author's profile instead.
			holder.userIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkLogin()) {
						Intent intent = new Intent(context, UserCommentInfoActivity.class);
						intent.putExtra("user_id", comments.get(position).getUser_id());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
					}
				}
			});

			holder.userName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkLogin()) {
						Intent intent = new Intent(context, UserCommentInfoActivity.class);
						intent.putExtra("user_id", comments.get(position).getUser_id());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
					}
				}
			});

			holder.replyUserName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkLogin()) {
						Intent intent = new Intent(context, UserCommentInfoActivity.class);
						intent.putExtra("user_id", comments.get(position).getRe_user_id());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
					}
				}
			});

			// Likes only when logged in and is_digg is exactly "0", so further taps do nothing
			// until the server call fails and resets it.
			holder.praiseText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点赞
					if (checkLogin() && comments.get(position).getIs_digg().equals("0")) {
						// 更改模型
						comments.get(position).setIs_digg("1");
						// Raises the count by one before the server answers, e.g. "12" becomes
						// "13"; diggComment lowers it again on failure.
						comments.get(position).setDigg_count(new BigDecimal(comments.get(position).getDigg_count()).add(new BigDecimal(1)).toString());

						Message msg = new Message();
						msg.what = 0;
						msg.arg1 = position;
						handler.sendMessage(msg);

					}
				}
			});

			// Action menu for the attached reply; isOwner compares the stored user_id with the
			// reply author and is passed to CommentActionMenu as 1 or 0.
			holder.replyContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkLogin()) {
						boolean isOwner = PreferenceUtil.getString("user_id", context).equals(comments.get(position).getRe_user_id());
						new CommentActionMenu(context, isOwner ? 1 : 0, new ActionSelectListener() {

							@Override
							public void onSelect(int index) {
								switch (index) {
								case 0:
									// Replying to the reply posts what 3, so postComment targets
									// the reply's comment id and author.
									new CommentInputDialog(context, new CommentCallback() {

										@Override
										public void onInput(String commnet) {
											Message msg = new Message();
											msg.what = 3;
											Bundle b = new Bundle();
											b.putInt("position", position);
											b.putString("content", commnet);
											if (question == null || question.equals("")) {

												b.putString("question_id", comments.get(position).getQuestion_id() + "");
											} else {

												b.putString("question_id", question.getQuestion_id() + "");
											}
											msg.setData(b);
											handler.sendMessage(msg);
										}
									}).show();
									break;
								case 1:

									new CommentInputDialog(context, new CommentCallback() {
										@Override
										public void onInput(String commnet) {
											// The model text is replaced before the edit request
											// is sent; editComment only redraws on success.
											comments.get(position).setRe_content(commnet);
											Message msg = new Message();
											msg.what = 4;
											Bundle b = new Bundle();
											b.putInt("groupPosition", position);
											b.putInt("re_flag", 1);
											b.putString("content", commnet);
											// The reply's own comment id is the one edited, not
											// the parent comment's.
											b.putString("comment_id", comments.get(position).getRe_comment_id());
											msg.setData(b);
											handler.sendMessage(msg);
										}
									}, comments.get(position).getRe_content(), "编辑评论").show();
									break;
								// Deletion goes through what 5 to a confirmation dialog before any
								// request is sent.
								case 2:
									Message msg = new Message();
									msg.what = 5;
									Bundle b = new Bundle();
									b.putString("comment_id", comments.get(position).getRe_comment_id());
									msg.setData(b);
									handler.sendMessage(msg);
									break;
								case 3:
									// 复制
									ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
									// v is the clicked reply text view, so its displayed text is
									// what gets copied.
									cmb.setText(((JustifyTextView) v).getText());
									Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
									break;
								case 4:
									// 举报
									openActivity(ReportActivity.class);
									break;
								}

							}
						}).showAt(v);
					}

				}
			});

			// Same menu as for the reply, but every action targets the top-level comment: reply
			// posts what 1, edit and delete use comment_id, and isOwner checks the commenter.
			holder.contentText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkLogin()) {
						boolean isOwner = PreferenceUtil.getString("user_id", context).equals(comments.get(position).getUser_id());
						new CommentActionMenu(context, isOwner ? 1 : 0, new ActionSelectListener() {

							@Override
							public void onSelect(int index) {
								switch (index) {
								case 0:
									new CommentInputDialog(context, new CommentCallback() {

										@Override
										public void onInput(String commnet) {
											Message msg = new Message();
											msg.what = 1;
											Bundle b = new Bundle();
											b.putInt("position", position);
											b.putString("content", commnet);
											if (question == null || question.equals("")) {

												b.putString("question_id", comments.get(position).getQuestion_id() + "");
											} else {

												b.putString("question_id", question.getQuestion_id() + "");
											}
											msg.setData(b);
											handler.sendMessage(msg);
										}
									}).show();
									break;
								case 1:
									new CommentInputDialog(context, new CommentCallback() {
										@Override
										public void onInput(String commnet) {
											// The comment's model text is replaced before the edit
											// request is sent.
											comments.get(position).setContent(commnet);
											Message msg = new Message();
											msg.what = 4;
											Bundle b = new Bundle();
											b.putInt("groupPosition", position);
											b.putInt("re_flag", 0);
											b.putString("content", commnet);
											b.putString("comment_id", comments.get(position).getComment_id());
											msg.setData(b);
											handler.sendMessage(msg);
										}
									}, comments.get(position).getContent(), "编辑评论").show();
									break;
								case 2:
									Message msg = new Message();
									msg.what = 5;
									Bundle b = new Bundle();
									b.putString("comment_id", comments.get(position).getComment_id());
									msg.setData(b);
									handler.sendMessage(msg);
									break;
								case 3:
									// 复制
									ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
									cmb.setText(((JustifyTextView) v).getText());
									Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
									break;
								case 4:
									// 举报
									openActivity(ReportActivity.class);
									break;
								}

							}
						}).showAt(v);
					}

				}
			});

			return convertView;
		}

		/**
		 * Looks each row view up once per inflated row and is stored as the row tag for reuse; the
		 * reply button is hidden and the question label forced visible for every row.
		 */
		private class ViewHolder {
			private ImageView newMarkIcon;
			private CircleImageView userIcon;
			public TextView userName;
			private JustifyTextView contentText;
			public TextView replyButton;
			public TextView letterButton;
			public TextView timeText;
			public TextView questionText;

			public TextView praiseText;
			private JustifyTextView replyContent;
			public TextView replyUserName;
			public TextView schoolText;

			private LinearLayout replyLayout;
			private RelativeLayout itemLayout;

			public ViewHolder(View convertView) {
				newMarkIcon = (ImageView) convertView.findViewById(R.id.iv_comment_me_new);
				userIcon = (CircleImageView) convertView.findViewById(R.id.commentList_item_userIcon);
				userName = (TextView) convertView.findViewById(R.id.commentList_item_tv_userName);
				contentText = (JustifyTextView) convertView.findViewById(R.id.commentList_item_tv_content);
				replyButton = (TextView) convertView.findViewById(R.id.commentlist_item_btn_reply);
				replyButton.setVisibility(View.GONE);
				letterButton = (TextView) convertView.findViewById(R.id.commentList_item_btn_letter);
				praiseText = (TextView) convertView.findViewById(R.id.commentList_item_tv_praise);
				replyContent = (JustifyTextView) convertView.findViewById(R.id.commentList_item_reply_tv_content);
				replyUserName = (TextView) convertView.findViewById(R.id.commentList_item_reply_tv_userName);
				timeText = (TextView) convertView.findViewById(R.id.commentList_item_tv_time);

				questionText = (TextView) convertView.findViewById(R.id.tv_question);
				questionText.setVisibility(View.VISIBLE);
				replyLayout = (LinearLayout) convertView.findViewById(R.id.commentList_item_reply_layout);
				itemLayout = (RelativeLayout) convertView.findViewById(R.id.commentList_item_layout);
				schoolText = (TextView) convertView.findViewById(R.id.commentList_re_school);
			}
		}
	}

	/**
	 * Pull resets paging and reloads the first page; push asks for the next page only after a
	 * first page has produced an adapter.
	 */
	class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// The layout passed in is kept so loadComments' callbacks finish the one that fired.
			refreshLayout = pullToRefreshLayout;
			page = 1;
			time = "0";
			loadComments();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			refreshLayout = pullToRefreshLayout;
			if (adapter == null) {
				// 第一页尚未加载成功，下拉刷新即可
				refreshLayout.loadmoreFinish(0);
				return;
			}
			page++;
			loadComments();
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so messages are
	 * handled in order on that thread's looper; the what code picks the action, and codes 1, 2 and
	 * 3 pass the same code to postComment as its type.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 点赞
				diggComment(msg.arg1);
				break;
			// 发表回复
			case 3:
				postComment(msg, 3);
				break;
			case 1:
				postComment(msg, 1);
				break;
			case 2:
				postComment(msg, 2);
				break;
			case 4:
				// 编辑评论
				editComment(msg);
				break;
			case 5:
				// 删除评论
				showDeleteDialog(msg);
				break;
			case 6:
				// 跳转到题目详情
				openQuestionDetail(msg);
				break;
			case 7:
				showDeleteDialog(msg);
				break;
			case 8:
				showToast("原题已删除");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Requests label data for the question carried in msg.obj and then opens its detail screen
	 * whether the request succeeds or fails.
	 */
	protected void openQuestionDetail(Message msg) {
		final QuestionInfoBean question = (QuestionInfoBean) msg.obj;
		AjaxParams params = new AjaxParams();

		params.put("token", PreferenceUtil.getString("token", context));
		params.put("secret", PreferenceUtil.getString("secret", context));
		params.put("question_id", question.getQuestion_id() + "");

		HttpClient.sendRequest(context, "http://quizbank.example:8026/index.php/Operation/Label/get", params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				handleResponse((String) o);
			}

			@Override
			public void onStart() {
				super.onStart();
				// The loading indicator is dismissed in both the failure and the success path.
				showLoading();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request still opens the detail screen, just with an empty
				// json_question_data extra.
				super.onFailure(t, errorNo, strMsg);
				dismissLoading();

				// The detail screen receives a one-element id list with position 0, so it opens on
				// this question only.
				long[] questions = { question.getQuestion_id() };
				Intent it = new Intent(context, SubjectQuestionDetailActivity.class);
				it.putExtra("position", 0);
				it.putExtra("list", questions);
				it.putExtra("json_question_data", "");
				it.putExtra("chapter_id", question.getChapter_id());

				it.putExtra("subject_name", question.getSubject_name());

				// The chapter name comes from the local section table; a missing section sends an
				// empty name, and a non-numeric chapter_id makes Long.parseLong throw.
				SectionBean section = ProjectApp.getDaoSessionTiKu(context).getSectionBeanDao()
						.loadByRowId(Long.parseLong(question.getChapter_id()));
				if (section != null) {

					it.putExtra("chapter_name", section.getTitle());
				} else {

					it.putExtra("chapter_name", "");
				}

				startActivity(it);
			}

			public void handleResponse(String response) {
				LogUtil.e(activityName, response);

				JSONObject jsonObject;
				String json_question_data = "";
				try {
					jsonObject = new JSONObject(response);

					// Only a "200" code fills json_question_data; any other code or a parse error
					// leaves it empty but still opens the screen.
					if (jsonObject.optString("code").equals("200")) {
						json_question_data = jsonObject.optString("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				long[] questions = { question.getQuestion_id() };
				Intent it = new Intent(context, SubjectQuestionDetailActivity.class);
				it.putExtra("position", 0);
				it.putExtra("list", questions);
				it.putExtra("json_question_data", json_question_data);
				it.putExtra("chapter_id", question.getChapter_id());

				it.putExtra("subject_name", question.getSubject_name());

				SectionBean section = ProjectApp.getDaoSessionTiKu(context).getSectionBeanDao()
						.loadByRowId(Long.parseLong(question.getChapter_id()));
				if (section != null) {

					it.putExtra("chapter_name", section.getTitle());
				} else {

					it.putExtra("chapter_name", "");
				}

				startActivity(it);
				dismissLoading();
			}
		});
	}

	/**
	 * Shows a non-cancelable confirmation; only the positive button sends the delete request,
	 * using the comment_id from the message bundle.
	 */
	private void showDeleteDialog(Message msg) {
		final String commentId = msg.getData().getString("comment_id");
		final ConfirmDialog dialog = new ConfirmDialog(context, 2);
		dialog.setCancelable(false);
		dialog.setMessage(R.string.confirm_delete_comment);
		dialog.setNegativeButton(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteComment(commentId);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Deletes one comment by id and, on a "200" code, resets paging and reloads the first page so
	 * the removed row disappears.
	 */
	private void deleteComment(String commentId) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("token", PreferenceUtil.getString("token", context, ""));
		p.put("secret", PreferenceUtil.getString("secret", context, ""));
		p.put("comment_id", commentId);

		showLoading();

		// Uses the Map-and-listener form of sendRequest; the loading indicator shown above is
		// dismissed on both response and error.
		HttpClient.sendRequest(context, "http://quizbank.example:8026/index.php/Operation/Comment/delete", p, new Response.Listener<String>() {

			@Override
			public void onResponse(String responseString, String url) {
				handleResponse(responseString, url);
			}

			public void handleResponse(String responseString, String url) {
				try {
					JSONObject resObj = new JSONObject(responseString);
					if (resObj.optString("code").equals("200")) {
						time = "0";
						page = 1;
						loadComments();
					}
					// The server message is shown whether or not the delete succeeded.
					showToast(resObj.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissLoading();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error, String url) {
				dismissLoading();
			}
		});
	}

	/**
	 * Sends the edited text for the comment_id in the bundle; the dialog callback has already
	 * written the text into the model, so success only redraws the list.
	 */
	private void editComment(Message msg) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", PreferenceUtil.getString("token", context, ""));
		params.put("secret", PreferenceUtil.getString("secret", context, ""));
		params.put("comment_id", msg.getData().getString("comment_id"));
		params.put("content", msg.getData().getString("content"));

		showLoading();
		HttpClient.sendRequest(context, "http://quizbank.example:8026/index.php/Operation/Comment/edit", params, new Response.Listener<String>() {

			@Override
			public void onResponse(String responseString, String url) {
				handleResponse(responseString, url);
			}

			public void handleResponse(String responseString, String url) {
				try {
					JSONObject resObj = new JSONObject(responseString);
					if (resObj.optString("code").equals("200")) {
						adapter.notifyDataSetChanged();
					}
					showToast(resObj.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissLoading();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error, String url) {
				dismissLoading();
			}
		});
	}

	/**
	 * Posts a new comment under the question_id from the bundle; type 1 answers the top-level
	 * comment at the bundled position, type 3 answers that comment's reply, and any other type
	 * sends only question_id and content.
	 */
	private void postComment(Message msg, int type) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", PreferenceUtil.getString("token", context, ""));
		params.put("secret", PreferenceUtil.getString("secret", context, ""));
		params.put("question_id", msg.getData().getString("question_id"));
		params.put("content", msg.getData().getString("content"));
		// The comment id and target user both come from the row at the bundled position, so
		// comments must still hold that row when the message is handled.
		if (type == 1) {
			// 1级回复
			params.put("comment_id", comments.get(msg.getData().getInt("position")).getComment_id());
			params.put("to_user_id", comments.get(msg.getData().getInt("position")).getUser_id());
		} else if (type == 3) {
			// 2级回复
			params.put("comment_id", comments.get(msg.getData().getInt("position")).getRe_comment_id());
			params.put("to_user_id", comments.get(msg.getData().getInt("position")).getRe_user_id());
		}

		showLoadingMessage("发布中");
		HttpClient.sendRequest(context, "http://quizbank.example:8026/index.php/Operation/Comment/post", params, new Response.Listener<String>() {

			@Override
			public void onResponse(String responseString, String url) {
				handleResponse(responseString, url);
			}

			public void handleResponse(String responseString, String url) {
				try {
					JSONObject resObj = new JSONObject(responseString);
					// A successful post resets paging and reloads the first page so the new
					// comment appears in server order.
					if (resObj.optString("code").equals("200")) {
						time = "0";
						page = 1;
						loadComments();
					}
					showToast(resObj.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissLoading();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error, String url) {
				dismissLoading();
			}
		});
	}
}
