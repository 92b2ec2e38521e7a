/*
 * Opens a web page named in a JPush notification extra. onCreate parses the extra's JSON into the
 * URL, image URL and title fields. findViews then shows the title in the header, and init
 * configures the WebView and loads the URL only if isWebUrl accepts it, so both must run after
 * parsing. The header's back icon and onDestroy both call intentChange, which finishes the
 * activity after starting the app's launch activity if the top running task belongs to another
 * package.
 */
package com.callatra.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.callatra.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseAactivity implements View.OnClickListener{

	private WebView webView;

	private String content;
	private String web_url;
	private String image_url;
	private String web_title;
	// 顶部
	private ImageView iv_left;
	private TextView include_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is parsed before findViews() because that method sets the title from
		// web_title, and init() loads web_url.
		setContentView(R.layout.activity_web);		
		Intent intent=getIntent();
		if(intent!=null){
			Bundle bundle = getIntent().getExtras();
			// A missing bundle or extra yields an empty string, which makes the JSONObject
			// constructor throw, so every page field stays null: no URL is loaded and the header
			// title is set to null.
			content = bundle == null ? "" : bundle.getString(JPushInterface.EXTRA_EXTRA, "");
			System.out.println("拿到的内容是--"+content);
			try {
				JSONObject extraJson = new JSONObject(content);
				String code = extraJson.getString("code");
				System.out.println("推送类型--"+code);
				JSONObject web_info = extraJson.getJSONObject("web_info");
				// getString throws on a missing key, so the three fields fill in order up to the
				// first absent one; for example, without img_url the title also stays null.
				web_url = web_info.getString("web_url");
				image_url = web_info.getString("img_url");
				web_title = web_info.getString("web_title");
				System.out.println("跳转地址--"+web_url+"图片地址==="+image_url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			findViews();
			init();
			setlistener();
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Installing any WebViewClient keeps link navigation inside this WebView instead of
		// handing it to an external browser.
		webView.setWebViewClient(new WebViewClient() {
			 @Override   
            public void onPageFinished(WebView view, String url) {   
                super.onPageFinished(view, url);   
           
            }   
		});
		if (isWebUrl(web_url)) {
			webView.loadUrl(web_url);
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private void setlistener() {
		iv_left.setOnClickListener(this);
	}
	private void findViews() {    
		webView=(WebView) findViewById(R.id.web_webview);
		iv_left=(ImageView) findViewById(R.id.include_btn_left);  
		include_title=(TextView) findViewById(R.id.include_title_center);  
		include_title.setText(web_title);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_btn_left:
			intentChange();
			break;

		default:
			break;
		}
	}

	// 启动首页
	private void intentChange() {
		boolean isAppRunning = false;
		// 获取activity管理者
		ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first task is examined; an empty list leaves the activity open.
		List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(10);
		if(!list.isEmpty()){
			ComponentName topActivity = list.get(0).topActivity;
			if (topActivity.getPackageName().equals(this.getPackageName())) {
				isAppRunning = true;
				finish();
			}
			if (!isAppRunning) {
				Intent intent = getPackageManager().getLaunchIntentForPackage("com.callatra");
				startActivity(intent);
				finish();
			}
		}
	}
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Running the same check here means closing the page by any route, not only the header
		// icon, goes through the launch check as well.
		intentChange();
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		webView.removeAllViews();
		webView.destroy();
	}
}
