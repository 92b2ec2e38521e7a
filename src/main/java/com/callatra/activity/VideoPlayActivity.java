/*
 * Plays one lecture video for a question loaded from the local database, shows its comment thread
 * below it, and gates playback behind a free preview unless the user's course service is still
 * active. Work is driven through `handler`: views, menus and the `playTimer` post numbered
 * messages, and each number selects a request or check. The requests are load comments, post or
 * reply, edit, delete, like, and query the service expiry. Responses update the shared `comments`
 * list, which `CommentAdapter` renders. `serverTime`, `expiredTime` and `lookTime` come from
 * responses and feed the once-per-second preview check.
 */
package com.callatra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callatra.http.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.widget.ConfirmDialog;
import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.adapter.PlaceholderAdapter;
import com.callatra.http.HttpClient;
import com.callatra.bean.CommentListBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.utils.ScreenUtil;
import com.callatra.util.CryptoUtil;
import com.callatra.util.LogUtil;
import com.callatra.utils.Md5Util;
import com.callatra.util.codec.Base64Encoder;
import com.callatra.interfaceclass.ActionSelectListener;
import com.callatra.interfaceclass.CommentCallback;
import com.callatra.utils.CircleImageView;
import com.callatra.widget.CommentActionMenu;
import com.callatra.widget.CommentInputDialog;
import com.callatra.activity.JustifyTextView;
import com.callatra.widget.play.UniversalMediaController;
import com.callatra.widget.play.UniversalVideoView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that implements the video view's playback callbacks, so that start and pause can drive
 * the preview timer and fullscreen changes can resize the layout.
 */
public class VideoPlayActivity extends BaseActivity implements
		UniversalVideoView.VideoPlaybackListener {

	private LinearLayout renewLayout;
	private TextView renewDayText;
	private TextView renewText;
	private LinearLayout buyCourseLayout;
	private TextView buyCourseText;
	private ImageView myHeadImage;

	private ImageView commentHeadImage;

	/**
	 * Playback position in milliseconds, captured in `onPause` only while the video is playing and
	 * carried across `onSaveInstanceState`/`onRestoreInstanceState`.
	 */
	private int seekPosition; // 记录播放器状态的变量
	/**
	 * Inline video height computed in `startPlayback`; `onFullscreenChange` restores the layout to
	 * this height when leaving fullscreen.
	 */
	private int videoHeight;
	/**
	 * Mirrors the last `onFullscreenChange` value so that `onBackPressed` can leave fullscreen
	 * instead of closing the screen.
	 */
	private boolean fullscreen;
	private ListView commentListView;
	private CommentAdapter commentAdapter;

	/**
	 * Repeating timer created on each video start and cancelled on pause, on a restart and in
	 * `onDestroy`; a cancelled `Timer` cannot be rescheduled, so a new one is built every time.
	 */
	private Timer playTimer;
	private TimerTask playTimerTask;
	private TextView freePlayText;
	/**
	 * Bundle key under which `seekPosition` is saved and restored.
	 */
	private static final String seekPositionKey = "SEEK_POSITION_KEY";

	/**
	 * Static copy of the question's encrypted media URL, assigned in `initViews`.
	 */
	private static String mediaUrl = "";

	/**
	 * UniversalVideoView
	 */
	UniversalVideoView videoView;

	/**
	 * 自定义 UniversalMediaController
	 */
	UniversalMediaController mediaController;

	/**
	 * 评论列表底部
	 */
	View footerView;
	/**
	 * 底部
	 */
	View bottomLayout;
	/**
	 * 视屏
	 */
	View videoLayout;

	private RelativeLayout payView;
	private TextView playNumText;
	private ImageView collectImage;
	private ImageView shareImage;
	private ImageView playButton;
	private Button commentPlayButton;
	private Button listCommentPlayButton;
	private TextView moreText;
	private TextView mediaTitleText;
	private LinearLayout commentLayout;
	private RenewCountDownTimer renewTimer;

	/**
	 * Single list shared by the adapter, the response handlers and the click listeners; positions
	 * stored in messages and bundles index into it.
	 */
	private List<CommentListBean> comments = new ArrayList<CommentListBean>();
	/**
	 * One-based comment page; 1 replaces the list, and any higher value appends to it.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * Value of the response's `time` field, sent back as `time` on the next comment request; it
	 * starts at "0".
	 */
	private String commentTime = "0";
	/**
	 * Free preview length in seconds, overwritten from `look_time`; `optInt` yields 0 when the
	 * field is missing, which makes the preview zero seconds long.
	 */
	private int lookTime = 30;
	/**
	 * Server clock (as returned in `server_time`) and service expiry, in the same unit the day and
	 * hour arithmetic divides by (seconds). Both stay 0 until a response arrives, so the check
	 * `expiredTime <= serverTime` treats the user as unpaid until then.
	 */
	private long serverTime = 0;
	private long expiredTime = 0;

	// 试题对象
	QuestionInfoBean questionInfo = new QuestionInfoBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity draws its own title inside the media controller, so the action bar is
		// hidden and swipe-back is disabled to keep horizontal gestures for the player.
		actionBar.hide();
		setSwipeBackEnable(false);
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_video_play);

		// Renewal and purchase banners stay visible for 10 seconds, ticking every second, before
		// `onFinish` hides them.
		renewTimer = new RenewCountDownTimer(
				10000, 1000);
	}

	@Override
	public void initListeners() {

		// Dereferences views assigned in `initViews`, so this must run after it or these fields
		// are still null.
		this.playButton.setOnClickListener(this.clickListener);
		this.commentPlayButton.setOnClickListener(this.clickListener);
		this.listCommentPlayButton.setOnClickListener(this.clickListener);
		this.moreText.setOnClickListener(this.clickListener);

		findViewById(R.id.bt_pay).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openActivity(PurchaseCourseActivity.class);
					}
				});

		// Header views count as list items, so once `firstVisibleItem` reaches 1 the first header
		// has scrolled away and the fixed comment bar `commentLayout` is shown in its place.
		this.commentListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							// The positions are read on idle but not used further.
							int lastVisiblePostion = view
									.getLastVisiblePosition();
							int count = view.getCount() - 1;
							int firstVisiblePosition = view
									.getFirstVisiblePosition();
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							break;
						default:
							break;
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						if (firstVisibleItem >= 1) {
							commentLayout.setVisibility(View.VISIBLE);
						} else {
							commentLayout.setVisibility(View.GONE);
						}
					}
				});
		// 事件监听
		videoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						LogUtil.debug(activityName, "onCompletion ");
						// On completion the video rewinds to the start and the big play button
						// reappears with the controls hidden, so the next tap runs the play-button
						// branch of `clickListener`.
						videoView.seekTo(0);
						mediaController.controlLayout
								.setVisibility(View.INVISIBLE);
						playButton.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void initViews() {

		// Loads the question by the `question_id` extra, defaulting to id 0; every later step
		// reads `questionInfo`, so this must come first.
		questionInfo = ProjectApp
				.getDaoSessionTiKu(context)
				.getQuestionInfoBeanDao()
				.load(this.getIntent().getLongExtra("question_id", 0));
		mediaUrl = questionInfo.getMedia_url();

		renewLayout = (LinearLayout) findViewById(R.id.llay_renew);
		renewDayText = (TextView) findViewById(R.id.tv_renew_day);
		renewText = (TextView) findViewById(R.id.tv_renew);

		buyCourseText = (TextView) findViewById(R.id.tv_buy_course);
		freePlayText = (TextView) findViewById(R.id.tv_free_play);

		buyCourseLayout = (LinearLayout) findViewById(R.id.llay_buy_course);

		myHeadImage = (ImageView) findViewById(R.id.iv_my_headimg);

		renewText.setOnClickListener(clickListener);

		buyCourseText.setOnClickListener(clickListener);
		this.commentPlayButton = (Button) findViewById(R.id.bt_comment_play);
		commentLayout = (LinearLayout) findViewById(R.id.llay_comment);
		playNumText = (TextView) findViewById(R.id.tv_play_num);
		mediaTitleText = (TextView) findViewById(R.id.tv_media_title);
		collectImage = (ImageView) findViewById(R.id.iv_play_colect);
		shareImage = (ImageView) findViewById(R.id.iv_play_share);

		this.playButton = (ImageView) this
				.findViewById(R.id.play_btn);
		videoLayout = findViewById(R.id.video_layout);
		bottomLayout = findViewById(R.id.bottom_layout);
		this.payView = (RelativeLayout) this
				.findViewById(R.id.rl_pay_view);

		videoView = (UniversalVideoView) findViewById(R.id.videoView);

		mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
		videoView.setMediaController(mediaController);
		mediaController.setVisibility(View.INVISIBLE);
		videoView.setVideoPlaybackListener(this);

		commentListView = (ListView) findViewById(R.id.listview_comment);
		// Both headers are added before any adapter is set, which older `ListView` versions
		// require. `PlaceholderAdapter` lets the headers render before the first comment response
		// replaces it with `CommentAdapter`.
		View commentPlayView = getLayoutInflater().inflate(
				R.layout.head_comment_play_view, commentListView, false);
		commentListView.addHeaderView(commentPlayView);

		View head_view2 = getLayoutInflater().inflate(
				R.layout.head_comment_play_view2, commentListView, false);
		commentHeadImage = (ImageView) head_view2
				.findViewById(R.id.iv_my_headimg1);
		// The signed-in user's avatar from preferences goes into both the list header and the
		// fixed comment bar.
		ImageLoader.getInstance().displayImage(
				PreferenceUtil.getString("avatar", context), commentHeadImage);
		ImageLoader.getInstance().displayImage(
				PreferenceUtil.getString("avatar", context), myHeadImage);

		this.listCommentPlayButton = (Button) head_view2
				.findViewById(R.id.bt_list_comment_play);
		commentListView.addHeaderView(head_view2);

		commentListView.setAdapter(new PlaceholderAdapter());
		// The footer holding the "more" link is inflated here but only attached once comments
		// exist, in `loadComments` or `postComment`.
		footerView = getLayoutInflater().inflate(R.layout.foot_comment_play_view,
				commentListView, false);

		moreText = (TextView) footerView
				.findViewById(R.id.tv_more);
		startPlayback();

		// Sends message 8 to `handler`, whose handling calls `loadComments(false)` and so loads
		// the first comment page.
		handler.sendEmptyMessage(8);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends message 7, which re-queries the service expiry on every resume. A purchase made in
		// another screen is therefore picked up on return.
		handler.sendEmptyMessage(7);
	}

	/**
	 * Fetches one page of comments plus the video's title, play count and free preview length.
	 * `showDialog` only controls the loading spinner, and every shown caller passes false.
	 */
	private void loadComments(final boolean showDialog) {
		AjaxParams params = new AjaxParams();
		params.put("token", PreferenceUtil.getString("token", context));
		params.put("secret", PreferenceUtil.getString("secret", context));
		params.put("media_id", questionInfo.getMedia_id());
		// `count` and `page` go out as decimal strings, for example "20" and "1" on the first
		// request.
		params.put("count", new StringBuilder(String.valueOf(pageSize))
				.toString());
		params.put("page", new StringBuilder(String.valueOf(page)).toString());
		params.put("time", commentTime);
		params.put("user_id", "0");
		params.put("to_user_id", "0");

		HttpClient.sendRequest(context, "http://api.example:8026/index.php/Operation/Media/get", params,new AjaxCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				if(showDialog){
					showLoading();
				}
			}
			@Override
			public void onSuccess(Object t) {
				handleResult((String)t);
			}

			@Override
			public void onFailure(final Throwable t,int errorNo,String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoading();
			}

			public void handleResult(String jsonStr) {

				LogUtil.e(activityName, jsonStr);
				dismissLoading();
				JSONObject obj;
				try {
					obj = new JSONObject(jsonStr);
					// Any code other than "200" leaves the screen unchanged. A JSON parse error is
					// only printed.
					if (obj.optString("code").equals("200")) {
						mediaTitleText.setText(obj.getJSONObject("data")
								.optString("media_title"));
						lookTime = obj.getJSONObject("data")
								.optInt("look_time");
						freePlayText.setText("您可以免费观看"+obj.getJSONObject("data")
								.optInt("look_time")+"秒");
						commentTime = obj.getJSONObject("data").optString("time");
						// Page 1 is a full refresh: it clears the list, updates the visit count
						// and attaches the footer only when at least one comment came back, so an
						// empty thread shows no "more" link.
						if (page == 1) {
							playNumText.setText(new StringBuilder(String.valueOf(obj.getJSONObject("data").optString("visited"))).toString());
							comments.clear();
							JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("list");

							if (commentListView.getFooterViewsCount() < 1 && jsonArray.length()>0) {
								commentListView.addFooterView(footerView);
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								CommentListBean info = new CommentListBean();
								info.setAvatar(jsonArray.getJSONObject(i).optString("avatar"));
								info.setComment_id(jsonArray.getJSONObject(i).optString("comment_id"));
								info.setContent(jsonArray.getJSONObject(i).optString("content"));
								info.setDigg_count(jsonArray.getJSONObject(i).optString("digg_count"));
								info.setExam_now_name(jsonArray.getJSONObject(i).optString("exam_now_name"));
								info.setIs_digg(jsonArray.getJSONObject(i).optString("is_digg"));
								info.setNickname(jsonArray.getJSONObject(i).optString("nickname"));
								info.setPublish_time(jsonArray.getJSONObject(i).optString("publish_time"));
								info.setUser_id(jsonArray.getJSONObject(i).optString("user_id"));
								// A `replay` value that is missing (`optString` gives "") or the
								// text "null" means the comment has no reply. Otherwise it must be
								// an object, and its fields fill the `Re_` properties.
								if(jsonArray.getJSONObject(i).optString("replay").equals("null") || jsonArray.getJSONObject(i).optString("replay").equals("")) {

								}else{
									JSONObject obj2 = jsonArray.getJSONObject(i).getJSONObject("replay");
									info.setRe_content(obj2.optString("content"));
									info.setRe_exam_now_name(obj2.optString("exam_now_name"));
									info.setRe_nickname(obj2.optString("nickname"));
									info.setRe_user_id(obj2.optString("user_id"));
									info.setRe_comment_id(obj2.optString("comment_id"));
								}
								comments.add(info);
								// A fresh `CommentAdapter` is set after each added item, so after
								// the loop the list shows every comment of page 1. With zero items
								// the previous adapter stays in place.
								commentAdapter = new CommentAdapter(context);
								commentListView.setAdapter(commentAdapter);
							}
						} else {
							// Later pages append to the existing list and only notify the current
							// adapter; an empty page shows a "no more" toast and leaves the list
							// as it was.
							JSONArray jsonArray = obj.getJSONObject("data").getJSONArray("list");
							if (jsonArray.length() > 0) {

							} else {
								showToast("没有更多了");
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								CommentListBean info = new CommentListBean();
								info.setAvatar(jsonArray.getJSONObject(i).optString("avatar"));
								info.setComment_id(jsonArray.getJSONObject(i).optString("comment_id"));
								info.setContent(jsonArray.getJSONObject(i).optString("content"));
								info.setDigg_count(jsonArray.getJSONObject(i).optString("digg_count"));
								info.setExam_now_name(jsonArray.getJSONObject(i).optString("exam_now_name"));
								info.setIs_digg(jsonArray.getJSONObject(i).optString("is_digg"));
								info.setNickname(jsonArray.getJSONObject(i).optString("nickname"));
								info.setPublish_time(jsonArray.getJSONObject(i).optString("publish_time"));
								info.setUser_id(jsonArray.getJSONObject(i).optString("user_id"));
								if(jsonArray.getJSONObject(i).optString("replay").equals("null") || jsonArray.getJSONObject(i).optString("replay").equals("")) {

								}else{
									JSONObject obj2 = jsonArray.getJSONObject(i).getJSONObject("replay");
									info.setRe_content(obj2.optString("content"));
									info.setRe_exam_now_name(obj2.optString("exam_now_name"));
									info.setRe_nickname(obj2.optString("nickname"));
									info.setRe_user_id(obj2.optString("user_id"));
									info.setRe_comment_id(obj2.optString("comment_id"));
								}
								comments.add(info);
							}
							commentAdapter.notifyDataSetChanged();
						}
					} else {

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 确认删除评论
	 *
	 */
	private void confirmDeleteComment(Message msg) {
		// Reads the comment id and list position packed by the action menu's delete choice; the
		// position is carried into `deleteComment` unchanged.
		final String commentId = msg.getData().getString("comment_id");
		final int position = msg.getData().getInt("position");

		// The dialog cannot be dismissed by touching outside it, so only the two buttons close it;
		// only the positive button starts the delete request.
		final ConfirmDialog dialog = new ConfirmDialog(context, 2);
		dialog.setCancelable(false);
		dialog.setMessage(R.string.confirm_delete_comment);
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteComment(commentId, position);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 删除视屏评论
	 */
	private void deleteComment(final String commentId, final int position) {
		// Deletes either a top-level comment or the reply shown under it; the same request serves
		// both, and `position` says which row owns the id.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", PreferenceUtil.getString("token", context, ""));
		map.put("secret", PreferenceUtil.getString("secret", context, ""));
		map.put("comment_id", commentId);

		showLoading();
		HttpClient.sendRequest(context,"http://api.example:8026/index.php/Operation/Media/delete", map, new Response.Listener<String>() {
							@Override
							public void onResponse(String response, String where) {
								handleResponse(response);
							}
							public void handleResponse(String jsonStr){
								JSONObject obj = null;
								try {
									obj = new JSONObject(jsonStr);
									if (obj.optString("code").equals("200")) {
										// If the deleted id is the row's own comment, the whole
										// row is removed. Otherwise the reply was deleted, and
										// clearing `Re_user_id` makes `getView` hide the reply
										// block while keeping the comment.
										if (commentId.equals(comments.get(position).getComment_id())) {
											comments.remove(position);
										} else {
											comments.get(position).setRe_user_id("");
										}
										commentAdapter.notifyDataSetChanged();
									} else {

									}
									// The server's `message` is shown whether or not the code was
									// 200, so users also see rejection reasons.
									showToast(obj.optString("message"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								dismissLoading();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error,String where) {
								dismissLoading();
							}
						});
	}

	/**
	 * 查询课程服务的有效期
	 */
	protected void initLoadingDialog() {
		// Queries the expiry of the course service that covers this question's chapter. Its
		// outcome sets `expiredTime`/`serverTime`, which the preview check in message 6 compares.
		Map<String, String> map = new HashMap<String, String>();
		// Each of the chapter parent ids 1, 2, 3, 35 and 36 selects one service id. Any other id
		// sends the request without a `service_id`.
		if (questionInfo.getChapter_parent_id().equals("1")) {
			map.put("service_id", "question_media_physiology");
		} else if (questionInfo.getChapter_parent_id().equals("2")) {
			map.put("service_id", "question_media_biochemistry");
		} else if (questionInfo.getChapter_parent_id().equals("3")) {
			map.put("service_id", "question_media_pathology");
		} else if (questionInfo.getChapter_parent_id().equals("35")) {
			map.put("service_id", "question_media_inner_medicine");
		} else if (questionInfo.getChapter_parent_id().equals("36")) {
			map.put("service_id", "question_media_surgery");
		}
		map.put("token", PreferenceUtil.getString("token", context));
		map.put("secret", PreferenceUtil.getString("secret", context));
		HttpClient.sendRequest(
						context,
						"http://passport.example:8026/index.php/User/Service/getServiceById",
						map, new Response.Listener<String>() {
							@Override
							public void onResponse(String response,String where) {
								handleResponse(response);
							}

							public void handleResponse(String jsonStr) {
								JSONObject obj;
								try {
									obj = new JSONObject(jsonStr);
									// `server_time` is read before the code check so that the
									// server clock is updated even on a non-200 reply.
									serverTime = obj.optLong("server_time");
									if (obj.optString("code").equals("200")) {
										// Stores the expiry in preferences under the returned
										// service id, so other screens can read it without a
										// request.
										PreferenceUtil.saveValue(obj.optJSONObject("data").optString("service_id"), Long.valueOf(obj.optJSONObject("data").optLong("expired")), context);
										expiredTime = obj.getJSONObject("data").optInt("expired");

										// Only an unexpired service gets the renewal banner. The
										// number of whole days is the difference divided by 86400;
										// for example, 172800 gives 2 days. Banners appear only
										// for 20 days or fewer, and the 10 second timer starts
										// regardless.
										if ((expiredTime- serverTime) > 0) {
											renewTimer.start();
											int day = (int) ((expiredTime - serverTime) / (24 * 3600));
											if (day > 0) {
												if (day <= 20) {
													renewLayout.setVisibility(View.VISIBLE);
													renewDayText.setText("您还剩下"+ day + "天课程");
												}
											} else {
												// Under a full day the remaining time is shown in
												// hours instead; for example, a difference of 7200
												// gives "2" hours.
												renewLayout.setVisibility(View.VISIBLE);
												renewDayText.setText("您还剩下"+ (expiredTime - serverTime)/ 3600 + "小时课程");
											}
										}
									} else {
										// A non-200 reply or an unparsable body is treated as no
										// purchase: the buy banner shows for the 10 second window.
										// A network error changes nothing.
										renewTimer.start();
										buyCourseLayout.setVisibility(View.VISIBLE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									renewTimer.start();
									buyCourseLayout.setVisibility(View.VISIBLE);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error,String where) {
							}
						});
	}

	/**
	 * Shared click handler for the banners, the play button, both comment buttons and the "more"
	 * footer, told apart by view id.
	 */
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_renew:
				openActivity(PurchaseCourseActivity.class);
				break;
			case R.id.tv_buy_course:
				openActivity(PurchaseCourseActivity.class);
				break;
			case R.id.play_btn:
				// Replays through `startPlayback`, which re-measures the layout and sets the video
				// path again before starting.
				startPlayback();
				mediaController.controlLayout
						.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);
				break;
			case R.id.bt_comment_play:
			case R.id.bt_list_comment_play:
				// A new top-level comment; the text travels as message 2 so that `postComment`
				// sends it without a parent id.
				new CommentInputDialog(context, new CommentCallback() {
					@Override
					public void onInput(String text) {
						Message message = new Message();
						message.what = 2;
						message.obj = text;
						handler.sendMessage(message);
					}
				}).show();
				break;
			case R.id.tv_more:
				// The page advances before the request is sent, so the response takes the append
				// branch of `loadComments`.
				page += 1;
				loadComments(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every network action and the preview check run here on the main thread. Codes: 0 like, 1
	 * reply to a comment, 2 new comment, 3 reply to a reply, 4 edit, 5 confirm delete, 6 preview
	 * check, 7 service query, 8 load comments.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				diggComment(msg.arg1);
				break;

			case 1:
				postComment(msg, 1);
				break;

			case 2:
				postComment(msg, 2);
				break;

			case 3:
				postComment(msg, 3);
				break;

			case 4:
				editComment(msg);
				break;

			case 5:
				confirmDeleteComment(msg);
				break;
			case 6:
				// Runs once a second from `playTimer`. Past `lookTime` seconds (30 gives a 30000
				// ms limit), and with the service expired or not yet known (`expiredTime <=
				// serverTime`, including both still 0), the pay overlay appears and playback
				// pauses.
				LogUtil.e(activityName, videoView.getDuration() + "当前位置："+ videoView.getCurrentPosition());
				if (videoView.getCurrentPosition() > (lookTime * 1000)
						&& (expiredTime <= serverTime)) {
					payView.setVisibility(View.VISIBLE);
					videoView.pause();
					mediaController.hide();
				}
				break;
			case 7:
				initLoadingDialog();
				break;

			case 8:
				loadComments(false);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 评论列表
	 */
	public class CommentAdapter extends BaseAdapter {
		/**
		 * Renders `comments` as rows, each with an optional reply block whose name and text are
		 * separately clickable.
		 */
		private Context context;
		private LayoutInflater inflater;

		/**
		 * A single holder field reused across `getView` calls; the listeners below capture
		 * `position` rather than the holder, so they stay bound to their row.
		 */
		CommentViewHolder holder = null;

		public CommentAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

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
		public View getView(final int position, View convertView,ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.item_videolist_listview, null);
				holder = new CommentViewHolder(convertView);
				// Sizes scale with screen width: on a 1080 pixel wide screen the avatar is 90 by
				// 90 pixels and the row 120 pixels high. This is applied only when a row view is
				// first inflated.
				int screenWidth = ScreenUtil.getScreenWidth((Activity) context);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						screenWidth / 12, screenWidth / 12);
				holder.avatarImage.setLayoutParams(layoutParams);
				convertView.setTag(holder);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemLayout
						.getLayoutParams();
				params.height = screenWidth / 9;
				holder.itemLayout.setLayoutParams(params);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}
			holder.nicknameText.setText(comments.get(position).getNickname());
			holder.contentText.setText(comments.get(position).getContent());
			// When an exam name is present the time line is prefixed with it and the word for
			// "candidate"; otherwise only the publish time is shown.
			if (comments.get(position).getExam_now_name() != null) {
				holder.timeText.setText(comments.get(position).getExam_now_name()
						+ "考生"  + "  " + comments.get(position).getPublish_time());
			} else {
				holder.timeText.setText(comments.get(position).getPublish_time());
			}
			holder.praiseText.setText(comments.get(position).getDigg_count());
			// The reply block is built as two HTML anchors whose hrefs are the markers "username"
			// and "content". These markers, not real links, are what `CommentReplyLinkSpan`
			// branches on when clicked.
			String startHtml = "<a style=\"text-decoration:none;\" href='username'>@"+comments.get(position).getRe_nickname()+":  </a>";
			String middleHtml = "<a style=\"text-decoration:none;\" href='content'> "+comments.get(position).getRe_content()+"</a>";
			holder.replyContentText.setText(Html.fromHtml(startHtml + middleHtml));

			//去掉点击后的背景
			holder.replyContentText.setHighlightColor(getResources().getColor(android.R.color.transparent));
			holder.replyContentText.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = holder.replyContentText.getText();
			int ends = text.length();
			// The `URLSpan`s produced by `Html.fromHtml` are collected, removed from a copy of the
			// text, and replaced over the same ranges by `CommentReplyLinkSpan`. Taps then stay
			// inside the app instead of opening a browser.
			Spannable spannable = (Spannable) holder.replyContentText.getText();
			URLSpan[] urlSpans = spannable.getSpans(0,ends,URLSpan.class);
			SpannableStringBuilder ss = new SpannableStringBuilder(text);
			ss.clearSpans();
			//循环把链接发过去
			for(URLSpan url : urlSpans){
				CommentReplyLinkSpan myURLSpan = new CommentReplyLinkSpan(url.getURL(),position,holder.replyContentText);
				ss.setSpan(myURLSpan,spannable.getSpanStart(url),spannable.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			holder.replyContentText.setText(ss);
			// An empty reply user id, whether the reply is absent or was just deleted, hides the
			// whole reply block.
			if (comments.get(position).getRe_user_id().equals("")) {
				holder.replyLayout.setVisibility(View.GONE);
			} else {
				holder.replyLayout.setVisibility(View.VISIBLE);
			}
			ImageLoader.getInstance().displayImage(
					comments.get(position).getAvatar(), holder.avatarImage);

			// `is_digg` of "1" means the viewer already liked this comment, and it selects the
			// filled icon drawn to the right of the count.
			if (comments.get(position).getIs_digg().equals("1")) {
				holder.praiseText
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources()
										.getDrawable(
												R.drawable.videoyizan),
								null);
			} else {
				holder.praiseText
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources()
										.getDrawable(
												R.drawable.questionvideozan),
								null);
			}

			// Replying needs a signed-in user; the text and row position go as message 1, so the
			// reply targets this row's top-level comment.
			holder.replyButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(checkLogin()) {
						new CommentInputDialog(context, new CommentCallback() {
							@Override
							public void onInput(String text) {
								Message message = new Message();
								message.what = 1;
								message.arg1 = position;
								message.obj = text;
								handler.sendMessage(message);
							}
						}, "", "回复" + comments.get(position).getNickname()).show();
					}
				}
			});

			holder.avatarImage.setOnClickListener(new OnClickListener() {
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

			holder.nicknameText.setOnClickListener(new OnClickListener() {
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

			// A like is applied locally first: the count is increased as a decimal string ("12"
			// becomes "13") and the icon switches. Message 0 then sends it. A row already liked
			// ignores the tap.
			holder.praiseText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkLogin()) {
						if (comments.get(position).getIs_digg().equals("0")) {
							comments.get(position).setIs_digg("1");
							comments.get(position).setDigg_count(( new BigDecimal(comments.get(position).getDigg_count()).add(new BigDecimal(1)).toString()));
							notifyDataSetChanged();

							Message mes = new Message();
							mes.what = 0;
							mes.arg1 = position;
							handler.sendMessage(mes);
						}
					}
				}
			});

			holder.contentText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (checkLogin()) {
						// `re_flag` is 1 when the signed-in user wrote this comment and 0
						// otherwise; `CommentActionMenu` receives it along with the row.
						int re_flag = 0;
						String user_id = PreferenceUtil.getString("user_id",context);
						String comment_user_id = comments.get(position).getUser_id();
						if(user_id.equals(comment_user_id)){
							re_flag = 1;
						}else{
							re_flag = 0;
						}
						new CommentActionMenu(context, re_flag,new ActionSelectListener() {
							@Override
							public void onSelect(int action) {
								// Actions: 0 reply (message 1), 1 edit (message 4 with `re_flag`
								// 0), 2 delete (message 5 via a confirmation), 3 copy the text, 4
								// open the report screen.
								switch (action) {
									case 0:
										new CommentInputDialog(context,new CommentCallback() {
											@Override
											public void onInput(String text) {
												Message message = new Message();
												message.what = 1;
												message.arg1 = position;
												message.obj = text;
												handler.sendMessage(message);
											}
										}, "", "回复" + comments.get(position).getNickname()).show();
										break;

									case 1:
										new CommentInputDialog(context,new CommentCallback() {
											@Override
											public void onInput(String text) {
												// The edited text is written into the list before
												// the request and again on success, so the row shows
												// the new text straight away.
												comments.get(position).setContent(text);
												Message msg = new Message();
												msg.what = 4;
												Bundle bundle = new Bundle();
												bundle.putInt("position", position);
												bundle.putInt("re_flag", 0);
												bundle.putString("content", text);
												bundle.putString("comment_id",comments.get(position).getComment_id());
												msg.setData(bundle);
												handler.sendMessage(msg);
											}
										}, comments.get(position).getContent(),"编辑评论").show();
										break;

									case 2:
										Message msg = new Message();
										msg.what = 5;
										Bundle bundle = new Bundle();
										bundle.putString("comment_id", comments.get(position).getComment_id());
										bundle.putInt("position", position);
										msg.setData(bundle);
										handler.sendMessage(msg);
										break;

									case 3:
										ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
										// Copies the text shown in the clicked view, which is
										// expected to be a `JustifyTextView`.
										cmb.setText(((JustifyTextView)v).getText());
										Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
										break;

									case 4:
										openActivity(ReportActivity.class);
										break;

									default:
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
		 * 评论回复点击事件
		 */
		private class CommentReplyLinkSpan extends ClickableSpan {
			/**
			 * The href marker, "username" or "content", copied from the anchor this span replaces;
			 * it picks both the colour and the click behaviour.
			 */
			private String url;
			private int position;
			private View view;
			public CommentReplyLinkSpan(String url,int position,View v){
				super();
				this.url = url;
				this.position = position;
				this.view = v;
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Names are drawn in the nickname blue and reply text in gray, both without
				// underline, overriding the default link style.
				if(url.equals("username")){
					ds.setColor(getResources().getColor(R.color.video_nickname_blue));
				}else{
					ds.setColor(getResources().getColor(R.color.gray_font));
				}
				ds.setUnderlineText(false);
				//去掉背景选中的线条
				ds.setShader(null);
			}

			@Override
			public void onClick(View widget) {
				if (url.equals("username")){
					if(checkLogin()) {
						Intent intent = new Intent(context, UserCommentInfoActivity.class);
						// Opens the profile of the reply's author (`Re_user_id`), not the row's
						// author.
						intent.putExtra("user_id", comments.get(position).getRe_user_id());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
					}
				}else if(url.equals("content")){
					if (checkLogin()) {
						int re_flag = 0;
						String user_id = PreferenceUtil.getString("user_id",context);
						// Ownership is checked against the reply's author, so the menu's choices
						// apply to the reply; every action below uses the `Re_` fields.
						String comment_user_id = comments.get(position).getRe_user_id();
						if(user_id.equals(comment_user_id)){
							re_flag = 1;
						}else{
							re_flag = 0;
						}
						new CommentActionMenu(context, re_flag,new ActionSelectListener() {
							@Override
							public void onSelect(int action) {
								switch (action) {
									case 0:
										new CommentInputDialog(context,new CommentCallback() {
											@Override
											public void onInput(String text) {
												Message message = new Message();
												message.what = 3;
												// Message 3 makes `postComment` take the parent id
												// and target user from the reply instead of the
												// top-level comment.
												message.arg1 = CommentReplyLinkSpan.this.position;
												message.obj = text;
												handler.sendMessage(message);
											}
										}, "", "回复" + comments.get(CommentReplyLinkSpan.this.position).getRe_nickname()).show();
										break;

									case 1:
										new CommentInputDialog(context,new CommentCallback() {
											@Override
											public void onInput(String text) {
												comments.get(CommentReplyLinkSpan.this.position).setRe_content(text);
												Message msg = new Message();
												msg.what = 4;
												Bundle bundle = new Bundle();
												bundle.putInt("position", CommentReplyLinkSpan.this.position);
												// `re_flag` 1 tells `editComment` to update
												// `Re_content` on success rather than the top-level
												// content.
												bundle.putInt("re_flag", 1);
												bundle.putString("content", text);
												bundle.putString("comment_id",comments.get(CommentReplyLinkSpan.this.position).getRe_comment_id());
												msg.setData(bundle);
												handler.sendMessage(msg);
											}
										}, comments.get(CommentReplyLinkSpan.this.position).getRe_content(),"编辑评论").show();
										break;

									case 2:
										Message msg = new Message();
										msg.what = 5;
										Bundle bundle = new Bundle();
										bundle.putString("comment_id", comments.get(CommentReplyLinkSpan.this.position).getRe_comment_id());
										bundle.putInt("position", CommentReplyLinkSpan.this.position);
										msg.setData(bundle);
										handler.sendMessage(msg);
										break;

									case 3:
										ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
										cmb.setText(((comments.get(CommentReplyLinkSpan.this.position)).getRe_content()));
										Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
										break;

									case 4:
										openActivity(ReportActivity.class);
										break;

									default:
										break;
								}
							}
						}).showAt(this.view);
					}
				}
			}
		}

		/**
		 * Caches the row's subviews so that recycled rows skip `findViewById`. `letterButton` is
		 * looked up but never given a listener.
		 */
		private class CommentViewHolder {

			private CircleImageView avatarImage;
			public TextView nicknameText;
			private TextView contentText;
			public TextView replyButton;
			public TextView letterButton;
			public TextView praiseText;
			private TextView replyContentText;
			public TextView timeText;
			private RelativeLayout replyLayout;
			private RelativeLayout itemLayout;

			public CommentViewHolder(final View convertView) {
				avatarImage = (CircleImageView) convertView
						.findViewById(R.id.commentList_item_userIcon);
				nicknameText = (TextView) convertView
						.findViewById(R.id.commentList_item_tv_userName);
				contentText = (TextView) convertView
						.findViewById(R.id.commentList_item_tv_content);
				replyButton = (TextView) convertView
						.findViewById(R.id.commentlist_item_btn_reply);
				letterButton = (TextView) convertView
						.findViewById(R.id.commentList_item_btn_letter);
				praiseText = (TextView) convertView
						.findViewById(R.id.commentList_item_tv_praise);
				replyContentText = (TextView) convertView
						.findViewById(R.id.commentList_item_reply_tv_content);
				timeText = (TextView) convertView
						.findViewById(R.id.commentList_item_tv_time);
				replyLayout = (RelativeLayout) convertView
						.findViewById(R.id.commentList_item_reply_layout);
				itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.commentList_item_layout);
			}
		}
	}

	/**
	 * 发表评论
	 */
	private void postComment(final Message msg, final int postFlag) {
		// Posts a comment. `postFlag` 2 sends no parent id (new thread), 1 replies to the row's
		// comment and 3 to the row's reply, using `msg.arg1` as the row and `msg.obj` as the text.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", PreferenceUtil.getString("token", context, ""));
		map.put("secret", PreferenceUtil.getString("secret", context, ""));
		map.put("media_id", new StringBuilder(String.valueOf(questionInfo.getMedia_id())).toString());
		map.put("content", msg.obj.toString());
		if (postFlag == 1) {
			map.put("comment_id", comments.get(msg.arg1).getComment_id());
			map.put("to_user_id", comments.get(msg.arg1).getUser_id());
		} else if (postFlag == 3) {
			map.put("comment_id",comments.get(msg.arg1).getRe_comment_id());
			map.put("to_user_id", comments.get(msg.arg1).getRe_user_id());
		}
		showLoadingMessage("发布中");
		HttpClient.sendRequest(context, "http://api.example:8026/index.php/Operation/Media/post", map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response,String where) {
						handleResponse(response);
					}
					public void handleResponse(String jsonStr){
						try {
							JSONObject obj = new JSONObject(jsonStr);
							if (obj.optString("code").equals("200")) {
								// The footer is attached here if it is missing, since the first
								// comment on an empty thread may come from this path rather than
								// `loadComments`.
								if (commentListView.getFooterViewsCount() < 1) {
									commentListView.addFooterView(footerView);
								}
								commentAdapter = new CommentAdapter(context);
								commentListView.setAdapter(commentAdapter);
								JSONObject obj2 = obj.optJSONObject("data");
								CommentListBean info = new CommentListBean();
								info.setAvatar(obj.optJSONObject("data").optString("avatar"));
								info.setComment_id(obj.optJSONObject("data").optString("comment_id"));
								info.setContent(obj.optJSONObject("data").optString("content"));
								info.setDigg_count(obj.optJSONObject("data").optString("digg_count"));
								info.setExam_now_name(obj.optJSONObject("data").optString("exam_now_name"));
								info.setIs_digg(obj.optJSONObject("data").optString("is_digg"));
								info.setNickname(obj.optJSONObject("data").optString("nickname"));
								info.setPublish_time(obj.optJSONObject("data").optString("publish_time"));
								info.setUser_id(obj.optJSONObject("data").optString("user_id"));
								if(obj.optJSONObject("data").optString("replay").equals("null") || obj.optJSONObject("data").optString("replay").equals("")) {

								}else{
									JSONObject obj3 = obj.optJSONObject("data").getJSONObject("replay");
									info.setRe_content(obj3.optString("content"));
									info.setRe_exam_now_name(obj3.optString("exam_now_name"));
									info.setRe_nickname(obj3.optString("nickname"));
									info.setRe_user_id(obj3.optString("user_id"));
									info.setRe_comment_id(obj3.optString("comment_id"));
								}
								// The server's echo of the new comment goes to the top of the
								// list, and the list scrolls to it. Replies also land as new rows
								// at index 0.
								comments.add(0, info);
								commentAdapter.notifyDataSetChanged();
								commentListView.setSelection(0);
							} else {

							}
							showToast(obj.optString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dismissLoading();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error,String where) {
						dismissLoading();
					}
				});
	}

	/**
	 * 编辑评论
	 */
	private void editComment(final Message msg) {
		// 回调时 msg 已被回收：先取出它的数据
		final Bundle data = msg.getData();
		// Sends the edited text for either a comment or a reply; the bundle's `re_flag` and
		// `position` say which field of which row to update on success.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", PreferenceUtil.getString("token", context, ""));
		map.put("secret", PreferenceUtil.getString("secret", context, ""));
		map.put("comment_id", data.getString("comment_id"));
		map.put("content", data.getString("content"));
		showLoading();
		HttpClient.sendRequest(context, "http://api.example:8026/index.php/Operation/Media/edit", map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response,String where) {
						handleResponse(response);
					}
					public void handleResponse(String jsonStr) {
						try {
							JSONObject obj = new JSONObject(jsonStr);
							if (obj.optString("code").equals("200")) {
								if (data.getInt("re_flag") == 0){
									comments.get(data.getInt("position")).setContent(data.getString("content"));
								}else{
									comments.get(data.getInt("position")).setRe_content(data.getString("content"));
								}
								commentAdapter.notifyDataSetChanged();
							} else {

							}
							showToast(obj.optString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dismissLoading();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error,String where) {
						dismissLoading();
					}
				});
	}

	/**
	 * 评论点赞
	 */
	public void diggComment(int position) {
		// Sends a like for the comment at `position`. The local count and icon were already
		// changed by the caller; the response is only logged.
		AjaxParams params = new AjaxParams();
		params.put("token", PreferenceUtil.getString("token", context));
		params.put("secret", PreferenceUtil.getString("secret", context));
		params.put("comment_id", comments.get(position).getComment_id());

		HttpClient.sendRequest(
						context,
						"http://api.example:8026/index.php/Operation/Media/digg",
						params, new AjaxCallBack() {
							@Override
							public void onSuccess(Object t) {
								handleResult((String)t);
							}
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onFailure(final Throwable t,int errorNo,String strMsg) {
								super.onFailure(t, errorNo, strMsg);
							}

							public void handleResult(String jsonStr) {
								LogUtil.e(activityName, jsonStr);
								try {
									JSONObject obj = new JSONObject(jsonStr);
									if (obj.optString("code").equals("200")) {
									} else {

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
	}

	/**
	 * Event-bus hook required by the base class, with no handling here.
	 */
	@Override
	public void onEventMainThread(String event) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.debug(activityName, "onPause ");
		// The position is saved only while playing, so a pause that happens while already paused
		// keeps the earlier value.
		if (videoView != null && videoView.isPlaying()) {
			seekPosition = videoView.getCurrentPosition();
			LogUtil.debug(activityName, "onPause mSeekPosition=" + seekPosition);
			videoView.pause();
		}
	}

	/**
	 * 按宽度设置视频区域高度，解密地址后开始播放
	 */
	private void startPlayback() {
		// Posted to the layout so that it runs after measuring, when `getWidth` is real. The
		// height keeps a 720 by 405 ratio: a width of 1080 gives 607 after truncation.
		videoLayout.post(new Runnable() {
			public void run() {
				int width = videoLayout.getWidth();
				videoHeight = (int) (width * 405f / 720);
				ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = videoHeight;
				videoLayout.setLayoutParams(params);
				LogUtil.e(activityName, questionInfo.getMedia_url());
				try {
					// The stored media URL is encrypted and decrypted here with a fixed key. If
					// decryption throws, no path is set, but `start` is still called.
					String  decrypt = CryptoUtil.decrypt("YOUR_MEDIA_KEY", questionInfo.getMedia_url());
					LogUtil.e(activityName, "解密后" + decrypt);
					videoView.setVideoPath(decrypt);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				videoView.requestFocus();
				videoView.start();
				// The controller's back button closes the activity, and it is re-registered on
				// every call.
				mediaController.setTitle("名师讲真题（2006-2016）");
				mediaController.backButton
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
			}
		});
	}

	/**
	 * Derives a URL-safe style key from a media name. Each pair of MD5 hex digits becomes one char
	 * (for example, "4f" gives 79), and the string is UTF-8 encoded, so values of 128 or more take
	 * two bytes. The result is then Base64 encoded, "+/" pairs are replaced by "-", and "="
	 * padding is removed.
	 */
	private String encodeMediaKey(String mediaName) {
		String md5_str = Md5Util.MD5Encode(mediaName);
		String codeStr = "";
		Log.e("md5_str", md5_str);
		for (int i = 0; i < md5_str.length(); i += 2) {
			String substring = md5_str.substring(i, i + 2);
			int code = Integer.parseInt(substring, 16);
			char code_char = (char) code;
			codeStr = codeStr + code_char;
			Log.e("codeqq", code_char + "");
			Log.e("codeqq", code + "");
		}
		Log.e("ee", codeStr);
		// The intermediate string is shown in a toast and logged at each step.
		showToast(codeStr);
		String encryptBase64Str = "";
		try {
			// JAVA的base64
			String base64_str = Base64Encoder.encode(codeStr.getBytes("utf-8"));
			Log.e("base64_str", base64_str);

			base64_str = base64_str.replace("+/", "-");
			Log.e("ssssssss1", base64_str);

			encryptBase64Str = base64_str.replace("=", "");
			Log.e("ssssssss2", encryptBase64Str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptBase64Str;
	}

	/**
	 * Activity的回调,保存当前视频状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.debug(activityName, "onSaveInstanceState Position=" + videoView.getCurrentPosition());
		// Saves `seekPosition` as last captured by `onPause`, not the live position logged just
		// above.
		outState.putInt(VideoPlayActivity.seekPositionKey, seekPosition);
	}

	/**
	 * Activity的回调，恢复之前保存的视频状态
	 */
	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
		// Brings back the value saved under `seekPositionKey`; it reads 0 if nothing was saved.
		seekPosition = outState
				.getInt(VideoPlayActivity.seekPositionKey);
		LogUtil.debug(activityName, "onRestoreInstanceState Position="
				+ seekPosition);
	}

	/**
	 * 全屏状态切换
	 */
	@Override
	public void onFullscreenChange(boolean isFullscreen) {
		// Fullscreen gives the video the whole window and hides the comment area. Leaving it
		// restores `videoHeight` from `startPlayback`, so this assumes a measurement has already
		// happened.
		fullscreen = isFullscreen;
		if (isFullscreen) {
			ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			videoLayout.setLayoutParams(layoutParams);
			bottomLayout.setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = videoHeight;
			videoLayout.setLayoutParams(layoutParams);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onVideoPause(MediaPlayer mp) {
		LogUtil.e(activityName, "onPause UniversalVideoView callback");
		// Stopping the timer also stops the once-a-second preview check while paused.
		if (playTimer != null) {
			playTimer.cancel();
		}
	}

	@Override
	public void onVideoStart(MediaPlayer mp) {
		LogUtil.e(activityName, "onStart UniversalVideoView callback");
		// Starting playback shows the controls and hides the big play button. It then restarts the
		// preview check at once (delay 0) and every 1000 ms after that. `TimerTask` runs on a
		// background thread, so it only posts message 6 to the main-thread handler.
		mediaController.setVisibility(View.VISIBLE);
		mediaController.controlLayout
				.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
		if (playTimer != null) {
			playTimer.cancel();
		}
		playTimer = new Timer();
		playTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 6;
				handler.sendMessage(msg);
			}
		};
		playTimer.schedule(playTimerTask, 0, 1000);
	}

	@Override
	public void onBufferingStart(MediaPlayer mp) {
		LogUtil.e(activityName, "onBufferingStart UniversalVideoView callback");
	}

	@Override
	public void onBufferingEnd(MediaPlayer mp) {
		LogUtil.e(activityName, "onBufferingEnd UniversalVideoView callback");
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Back in fullscreen only leaves fullscreen; a second press closes the screen.
		if (this.fullscreen) {
			videoView.setFullscreen(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the preview timer so that its thread does not keep posting to a destroyed
		// activity.
		if (playTimer != null) {
			playTimer.cancel();
		}
	}

	/**
	 * Countdown that exists only for its end: `onTick` does nothing, and `onFinish` hides both the
	 * renewal and purchase banners.
	 */
	class RenewCountDownTimer extends CountDownTimer {
		public RenewCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			renewLayout.setVisibility(View.GONE);
			buyCourseLayout.setVisibility(View.GONE);
		}
	}
}
