/*
 * Hosts the main screen: four bottom tabs whose fragments are created on first use and then
 * switched by hiding and showing them in one container. On create it starts the update check and
 * JPush, registers a push alias for a stored user, and sends a user with no stored secret to
 * login. Each resume with a stored user posts message 1 to the handler, which fetches the server's
 * current secret and opens a forced-logout dialog activity if it differs from the local one. The
 * new-message icon follows three boolean preferences, read when views are set up and refreshed by
 * matching events. Views must be bound in initViews before initListeners uses them.
 */
package com.callatra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.callatra.http.Response;
import com.android.volley.VolleyError;
import com.example.psygarden.fragment.CircleFragment;
import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.http.HttpClient;
import com.callatra.utils.Md5Util;
import com.callatra.fragment.FindFragment;
import com.callatra.fragment.PersonalCenterFragment;
import com.callatra.fragment.QuestionDatabaseFragment;
import com.callatra.interfaceclass.PushAliasUtil;
import com.callatra.widget.ConfirmDialog;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页activity
 * 
 */
public class HomePageActivity extends BaseActivity {
	/** The running home; the old settings screen closes it on logout. */
	public static HomePageActivity instance = null;
	/**
	 * 题库Fragment的标识
	 */
	private static final String QUESTION_DATABASE_TAG = "sQuestionDatabaseFragment";
	/**
	 * 圈子Fragment的标识
	 */
	private static final String CIRCLE_TAG = "sCircleFragment";
	/**
	 * 我的Fragment的标识
	 */
	private static final String PERSONAL_CENTER_TAG = "sPersonalCenterFragment";
	/**
	 * 发现Fragment的标识
	 */
	private static final String FIND_TAG = "sPersonalFindFragment";
	/**
	 * 首页Item--题库
	 */
	private RelativeLayout questionDatabaseLayout;
	/**
	 * 首页Item--题库Text
	 */
	private TextView questionDatabaseText;
	/**
	 * 首页Item--圈子
	 */
	private RelativeLayout circleLayout;
	/**
	 * 首页Item--圈子
	 */
	private TextView circleText;
	/**
	 * 首页Item--我的
	 */
	private RelativeLayout personalCenterLayout;

	/**
	 * 首页Item--我的
	 */
	private TextView personalCenterText;

	/**
	 * 有新消息时显示的icon
	 */
	private ImageView messageNewIcon;
	/**
	 * 首页Item--发现
	 */
	private RelativeLayout findLayout;
	/**
	 * 首页Item--发现
	 */
	private TextView findText;
	/**
	 * 分享服务
	 */
	public static UMSocialService umSocialService = UMServiceFactory.getUMSocialService("com.callatra");

	/**
	 * Static index of the selected tab: 0 question bank, 1 circle, 2 personal center, 3 find. It
	 * is not reset by initViews, so it can keep the value from an earlier instance.
	 */
	public static int currentTabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

		JPushInterface.setDebugMode(false); // 关闭日志
		JPushInterface.init(this); // 初始化 JPush
		
		// An empty stored user_id (the default) means nobody is logged in, so no alias is set and
		// no session check is made.
		if(!PreferenceUtil.getString("user_id", context, "").equals(""))
		{
			// The alias is the MD5 of a fixed prefix joined to the user id, so user id "42" gives
			// the hash of "exampleapp42".
			PushAliasUtil.setAlias(context, Md5Util.MD5Encode("exampleapp"+PreferenceUtil.getString("user_id", context, "")));
			// A user id without a secret counts as a broken session: all preferences are cleared
			// and login opens, but onCreate still runs to the end.
			if (PreferenceUtil.getString("secret", context, "").equals("")) {
				PreferenceUtil.clear(context);
				openActivity(LoginActivity.class);
			}
		}
		if (getIntent().getBooleanExtra("isshow", false)) {
			// Resetting the flag on the held intent means a later read of this same intent won't
			// open the web page a second time.
			getIntent().putExtra("isshow", false);
			Intent intent=new Intent(context,WebViewActivity.class);
			intent.putExtra("url", getIntent().getStringExtra("url"));
			intent.putExtra("title", getString(R.string.yijiaoyuan));
			startActivity(intent);
		}
		setSwipeBackEnable(false);
		actionBar.hide();
	}
	/**
	 * 在线检测是否在其他地方登录
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only what == 1 does anything; other message codes fall through and are ignored.
			switch (msg.what) {

			case 1:
				checkOtherDeviceLogin();
				break;
			}
		}
	};

	/**
	 * 在线检测是否在其他地方登录
	 */
	private void checkOtherDeviceLogin() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("miyao", "API_KEY_PLACEHOLDER");
		params.put("user_id", PreferenceUtil.getString("user_id", context));
		HttpClient.sendRequest(context, "http://passport.example:8026/index.php/user/index/getToken", params, new Response.Listener() {

			@Override
			public void onResponse(Object response, String url) {
				handleResponse((String) response,url);
			}

			public void handleResponse(String response,String url) {
				try {
					JSONObject json = new JSONObject(response);

					// Only code "200" is acted on; any other code leaves the session as it is.
					if (json.optString("code").equals("200")) {
						// The server's current secret differs from the stored one when another
						// device has logged in since, so the user is told and logged out.
						if (!json.optJSONObject("data").optString("secret").equals(PreferenceUtil.getString("secret", HomePageActivity.this.context, ""))) {
							Intent intent=new Intent(context,ExitLoginDialogActivity.class);
							intent.putExtra("message", "您的账号已在其他设备登录");
							// NEW_TASK lets the dialog activity start from this callback's
							// context.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			// Network errors are ignored, and no retry happens until the next onResume.
			@Override
			public void onErrorResponse(VolleyError error,String url) {
			}
		});
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_homepage);
		// The static instance is set once the layout exists, so code that closes the home screen
		// always finds the latest one.
		instance = this;
	}

	@Override
	public void initListeners() {
		// The text and the layout of each tab share one listener, so a tap on either selects the
		// tab.
		questionDatabaseText.setOnClickListener(this.tabClickListener);
		circleText.setOnClickListener(this.tabClickListener);
		personalCenterText.setOnClickListener(this.tabClickListener);
		findText.setOnClickListener(this.tabClickListener);

		questionDatabaseLayout.setOnClickListener(this.tabClickListener);
		circleLayout.setOnClickListener(this.tabClickListener);
		personalCenterLayout.setOnClickListener(this.tabClickListener);
		findLayout.setOnClickListener(this.tabClickListener);
	
	}

	/**
	 * 首页Item点击的事件
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_question_database:
			case R.id.tv_question_database:
				currentTabIndex = 0;
				updateTabSelection(true, false, false ,false);
				showFragment(QUESTION_DATABASE_TAG);
				break;

			case R.id.rl_circle:
			case R.id.tv_circle:
				// Circle opens only if checkLogin() returns true; otherwise the selection, the
				// index and the shown fragment stay unchanged.
				if (checkLogin()) {
					currentTabIndex = 1;
					updateTabSelection(false, true, false ,false);
					showFragment(CIRCLE_TAG);
				}

				break;
			case R.id.rl_find:
			case R.id.tv_find:
				currentTabIndex = 3;
				updateTabSelection(false, false, false ,true);
				showFragment(FIND_TAG);
				break;
			case R.id.rl_personal_center:
			case R.id.tv_personal_center:
				currentTabIndex = 2;
				updateTabSelection(false, false, true ,false);
				showFragment(PERSONAL_CENTER_TAG);
				break;
			}
		}
	};

	@Override
	public void initViews() {
		// The icon appears if any one of the three "new" flags is set. INVISIBLE keeps its layout
		// space when it is hidden.
		messageNewIcon = (ImageView) findViewById(R.id.iv_message_new);
		if (PreferenceUtil.getBoolean("question_comment_new", false, context) || PreferenceUtil.getBoolean("circle_comment_new", false, context) || PreferenceUtil.getBoolean("my_message_new", false, context)) {
			messageNewIcon.setVisibility(View.VISIBLE);
		} else {
			messageNewIcon.setVisibility(View.INVISIBLE);
		}

		 findLayout = (RelativeLayout) findViewById(R.id.rl_find);
		questionDatabaseLayout = (RelativeLayout) findViewById(R.id.rl_question_database);
		circleLayout = (RelativeLayout) findViewById(R.id.rl_circle);
		personalCenterLayout = (RelativeLayout) findViewById(R.id.rl_personal_center);

		questionDatabaseText = (TextView) findViewById(R.id.tv_question_database);
		circleText = (TextView) findViewById(R.id.tv_circle);
		personalCenterText = (TextView) findViewById(R.id.tv_personal_center);
		 findText = (TextView) findViewById(R.id.tv_find);

		// The question bank tab is selected and shown by default each time the views are bound.
		updateTabSelection(true, false, false ,false);
		showFragment(QUESTION_DATABASE_TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!PreferenceUtil.getString("user_id", context, "").equals("")) {
			// The other-device check runs on every resume, not just on first start.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 设置首页四个Item的选中状态.
	 * 
	 * @param questionDatabase
	 *            题库是否选中
	 * @param circle
	 *            圈子是否选中
	 * @param personalCenter
	 *            我的是否选中
	 * @param find
	 *            发现是否选中
	 */
	private void updateTabSelection(boolean questionDatabase, boolean circle, boolean personalCenter ,boolean find) {
		// Exactly one flag is true in every call from this class, so a single tab's text carries
		// the selected state.
		questionDatabaseText.setSelected(questionDatabase);
		circleText.setSelected(circle);
		personalCenterText.setSelected(personalCenter);
		findText.setSelected(find);
	}

	/**
	 * 根据传入的标识显示对应的Fragment，并隐藏其他Fragment。
	 * 
	 * @param tag
	 *            要显示的Fragment的标识
	 */
	@SuppressLint("NewApi")
	public void showFragment(String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Fragments are found by tag, so ones the FragmentManager already holds (for example after
		// recreation) are reused rather than added twice.
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		Fragment qyestionFragment = fragmentManager.findFragmentByTag(QUESTION_DATABASE_TAG);
		Fragment circleFragment = fragmentManager.findFragmentByTag(CIRCLE_TAG);
		Fragment personalCenterFragment = fragmentManager.findFragmentByTag(PERSONAL_CENTER_TAG);
		Fragment ffindFragment = fragmentManager.findFragmentByTag(FIND_TAG);

		// Every existing tab fragment is hidden first, including the target, and the target is
		// shown again below, so exactly one tab is visible.
		if (qyestionFragment != null) {
			transaction.hide(qyestionFragment);
		}
		if (circleFragment != null) {
			transaction.hide(circleFragment);
		}
		if (personalCenterFragment != null) {
			transaction.hide(personalCenterFragment);
		}
		if (ffindFragment != null) {
			transaction.hide(ffindFragment);
		}

		// A fragment is created and added under its tag only on the first visit. Later visits just
		// show the kept instance, which preserves its state.
		if (QUESTION_DATABASE_TAG.equals(tag)) {
			if (fragment == null) {
				fragment = new QuestionDatabaseFragment();
				transaction.add(R.id.framlayout_main, fragment, QUESTION_DATABASE_TAG);
			}
		} else if (CIRCLE_TAG.equals(tag)) {
			if (fragment == null) {
				fragment = new CircleFragment();
				transaction.add(R.id.framlayout_main, fragment, CIRCLE_TAG);
			}
		} else if (PERSONAL_CENTER_TAG.equals(tag)) {
			if (fragment == null) {
				fragment = new PersonalCenterFragment();
				transaction.add(R.id.framlayout_main, fragment, PERSONAL_CENTER_TAG);
			}
		}else if (FIND_TAG.equals(tag)) {
			if (fragment == null) {
				fragment = new FindFragment();
				transaction.add(R.id.framlayout_main, fragment, FIND_TAG);
			}
		}
		// The tag must be one of the four constants; any other tag leaves fragment null here.
		transaction.show(fragment);
		
		// commit() schedules the transaction, so the fragment switch happens on a later pass of
		// the main thread.
		transaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means holding Back opens one dialog, not one per repeat event.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			showExitDialog();
		}
		// Every Back event returns true, so the default finish never runs and leaving happens only
		// through the dialog. Other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示退出应用的确认对话框
	 */
	public void showExitDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(context, 2);
		// The dialog can't be cancelled by tapping outside it or by Back; only the two buttons end
		// it.
		dialog.setCancelable(false);
		dialog.setShowTitle(false);
		dialog.setMessage(context.getString(R.string.app_close));

		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before exitApp tears the app down.
				dialog.close();
				ProjectApp.getInstance().exitApp();
			}
		});
		dialog.show();
	}

	@Override
	public void onEventMainThread(String result) {
		// Only the three message keys matter. The icon is recomputed from all three flags, so
		// clearing one flag keeps it shown while another is still set.
		if (result.equals("question_comment_new") || result.equals("circle_comment_new") || result.equals("my_message_new")) {
			if (PreferenceUtil.getBoolean("question_comment_new", false, context) || PreferenceUtil.getBoolean("circle_comment_new", false, context) || PreferenceUtil.getBoolean("my_message_new", false, context)) {
				messageNewIcon.setVisibility(View.VISIBLE);
			} else {
				messageNewIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Umeng SSO login started during sharing returns here; the handler for this request code,
		// if any, finishes the authorization.
		UMSsoHandler ssoHandler = umSocialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
