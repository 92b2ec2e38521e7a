/*
 * Shows a user's profile, or the viewer's own. It reads a user id from the launching intent,
 * fetches the profile over HTTP, and fills in the avatar, gender icon, nickname and exam line.
 * Three text links then open that user's comments, posts and replies. initLayout must set the
 * content view before initViews looks the views up, and initViews must run before initListeners,
 * which attaches clickListener to those views. initViews starts the profile load through handler,
 * and the nickname and avatar URL stored from the response are later used by the click handler for
 * screen titles and the image viewer.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.psygarden.activity.MyTopicsActivity;
import com.example.psygarden.activity.ReplyTopicsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.http.HttpClient;
import com.callatra.util.ClickUtil;
import com.callatra.util.LogUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCommentInfoActivity extends BaseActivity {

	private ImageView backButton2,avatarView,sexIcon;
	private TextView usernameView, schoolView, rankingView,otherCommentView,oneTopicsView,twoTopicsView;
	/**
	 * Replaced by the "user_id" intent extra in initLayout. It is compared with the stored
	 * "user_id" preference to decide whether this is the viewer's own profile.
	 */
	private String userId = "";
	/**
	 * Stays empty until a successful profile response arrives, so the avatar click does nothing
	 * before then.
	 */
	private String avatarUrl = "";
	/**
	 * Set from the response; until then, titles built from it begin with an empty name.
	 */
	private String nickname = "";
	@Override
	public void initLayout() {
		userId = getIntent().getStringExtra("user_id");
		actionBar.hide();
		setContentView(R.layout.activity_usercomment_info);
	}

	@Override
	public void initListeners() {
		backButton2.setOnClickListener(clickListener);
		avatarView.setOnClickListener(clickListener);
		otherCommentView.setOnClickListener(clickListener);
		oneTopicsView.setOnClickListener(clickListener);
		twoTopicsView.setOnClickListener(clickListener);
	}

	@Override
	public void initViews() {
		backButton2 = (ImageView) findViewById(R.id.iv_user_back);
		avatarView = (ImageView) findViewById(R.id.mycenter_icon);
		sexIcon = (ImageView) findViewById(R.id.iv_user_sex);
		usernameView = (TextView) findViewById(R.id.tv_username);
		schoolView = (TextView) findViewById(R.id.tv_user_school);
		rankingView = (TextView) findViewById(R.id.tv_ranking);
		otherCommentView = (TextView) findViewById(R.id.tv_other_comment);
		oneTopicsView = (TextView) findViewById(R.id.tv_one);
		twoTopicsView = (TextView) findViewById(R.id.tv_two);

		// Posts message 1 instead of calling loadUserInfo directly, so the request starts on a
		// later turn of the main thread's message loop, after initViews returns.
		handler.sendEmptyMessage(1);

	}

	@Override
	public void onEventMainThread(String data) {
	}
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks that isFastClick reports as too quick are dropped, so repeated taps do not
			// open several screens.
			if (!ClickUtil.isFastClick()) {				
				switch (v.getId()) {
				case R.id.iv_user_back:

					finish();
					break;
				case R.id.mycenter_icon:// 查看大图
					if (!avatarUrl.equals("")) {
						ArrayList<String> uList = new ArrayList<String>();
						uList.add(avatarUrl);
						// The viewer receives a one-element list and position 0, so it opens
						// directly on the avatar.
						Intent intent = new Intent(context,ViewPagerActivity.class);
						intent.putExtra("position", 0);
						intent.putStringArrayListExtra("list", uList);
						startActivity(intent);
					}

					break;

				case R.id.tv_other_comment:
					Intent intent= new Intent(context, CommentMeActivity.class);
					// Viewing your own profile gives the first-person title; for anyone else, the
					// nickname is followed by the suffix.
					if (userId.equals(PreferenceUtil.getString("user_id", context))) {
						intent.putExtra("title", "我的评论");
					} else {
						intent.putExtra("title", nickname+"的评论");
					}

					intent.putExtra("user_id", userId);
					intent.putExtra("to_user_id","0");
					startActivity(intent);
					break;
				case R.id.tv_one:
					Intent topicsIntent= new Intent(context, MyTopicsActivity.class);
					topicsIntent.putExtra("user_id", userId);
					topicsIntent.putExtra("title", nickname+"发表的帖子");
					startActivity(topicsIntent);
					break;
				case R.id.tv_two:
					Intent repliesIntent = new Intent(context, ReplyTopicsActivity.class);
					repliesIntent.putExtra("user_id", userId);
					repliesIntent.putExtra("reply_type", "1");
					repliesIntent.putExtra("title", nickname+"回复的帖子");
					startActivity(repliesIntent);
					break;
				}
			}
		}
	};
	
	private void loadUserInfo() {
		AjaxParams params = new AjaxParams();
		// The stored session token and secret are sent with the requested user_id.
		params.put("token", PreferenceUtil.getString("token", context));
		params.put("secret", PreferenceUtil.getString("secret", context));

		params.put("user_id", userId);
		HttpClient.sendRequest(context, "http://passport.quizapp.example:8026/index.php/user/user/get_info", params,
				new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {
						parseResponse((String)t);
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissLoading();
					}
					public void parseResponse(String t){
						LogUtil.e(activityName, t);
						try {
							JSONObject job=new JSONObject(t);
							// Only a "code" of "200" updates the screen; any other code leaves the
							// layout defaults, but the loading indicator is still dismissed below.
							if(job.optString("code").equals("200")){
								avatarUrl=job.optJSONObject("data").optString("avatar");

								ImageLoader.getInstance().displayImage(avatarUrl,
										avatarView);
								// A "sex" of "1" selects the male icon and he-form labels; any
								// other value, including a missing field, takes the she-form
								// branch.
								if (job.optJSONObject("data").optString("sex").equals("1")) {
									sexIcon.setBackgroundResource(R.drawable.male_icon);
									otherCommentView.setText("他的评论");
									oneTopicsView.setText("他发表的帖子");
									twoTopicsView.setText("他回复的帖子");
								} else {
									sexIcon.setBackgroundResource(R.drawable.female_icon);
									otherCommentView.setText("她的评论");
									oneTopicsView.setText("她发表的帖子");
									twoTopicsView.setText("她回复的帖子");
								}
								// Runs after the gender branch so that, on the viewer's own
								// profile, the first-person labels overwrite the gender labels
								// just set.
								if (userId.equals(PreferenceUtil.getString("user_id", context))) {
									otherCommentView.setText("我的评论");
									oneTopicsView.setText("我发表的帖子");
									twoTopicsView.setText("我回复的帖子");
								}

								// Kept so the click handler can build its screen titles from it.
								nickname=job.optJSONObject("data").optString("nickname");
								usernameView.setText(job.optJSONObject("data").optString("nickname"));
								schoolView.setText(job.optJSONObject("data").optString("exam_now_name")+"考生");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after success, a non-200 code or a caught JSON error, closing
						// the spinner started in onStart; transport failures close it in onFailure
						// instead.
						dismissLoading();
					}
				});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1, which initViews sends, is the only message acted on.
			switch (msg.what) {
			case 1:
				loadUserInfo();
				break;
			

			default:
				break;
			}
		}
	};
}
