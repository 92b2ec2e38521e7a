/*
 * Settings screen that routes every tappable row through one click handler. Most rows open another
 * screen with the shared open animation. The rate row sends the user to the app store listing. The
 * version row runs an Umeng update check. The exit row logs out by clearing every stored trace of
 * the session and closing the home and center screens before showing the login tips screen.
 * onDestroy clears the update listener registered by the version row.
 */
package com.callatra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.callatra.R;
import com.callatra.utils.ConfigManager;
import com.callatra.utils.SaveUserData;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置界面
 * 点击事件监听
 * 
 */
public class SettingActivity extends BaseAactivity implements View.OnClickListener{
	/**
	 * Handle to the "loginBean" preferences file, opened in initView and wiped by the exit row.
	 */
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initBackTitle("设置");
	}
	
	public void initView(){
		// The inherited context field must be set here, because the click handler and the update
		// callback use it for intents and toasts.
		context=this;
		findViewById(R.id.setting_grade).setOnClickListener(this);//评分
		findViewById(R.id.setting_opinion).setOnClickListener(this);//意见
		findViewById(R.id.setting_versions).setOnClickListener(this);//版本
		findViewById(R.id.setting_integral).setOnClickListener(this);//积分
		findViewById(R.id.setting_about).setOnClickListener(this);//关于
		findViewById(R.id.setting_exit).setOnClickListener(this);//退出
		findViewById(R.id.setting_question).setOnClickListener(this);
		preferences = getSharedPreferences("loginBean", MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_question://所有问题
			startActivity(new Intent(context, AllQuestionActivity.class));
			openActivityAnim();
			break;
		case R.id.setting_opinion://意见
			startActivity(new Intent(context, OpinionActivity.class));
			openActivityAnim();
			break;
		case R.id.setting_grade://评分
			// A market: URI opened with ACTION_VIEW goes to the store app's page for this package.
			// If no app can handle it, startActivity throws, and the catch turns that into a toast
			// instead of a crash.
			try{  
				Uri uri = Uri.parse("market://details?id="+getPackageName());  
			    Intent gradeIntent = new Intent(Intent.ACTION_VIEW , uri);  
			    gradeIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );  
			    startActivity(gradeIntent);  
			} catch( Exception e ) { 
				Toast_Show(context, "评分出错了~");
			}  
			break;
		case R.id.setting_versions://检查新版本
			// The listener is registered before update() is called so the async result reaches it.
			// Status codes 0–3 each map to a dialog or a toast, and any other code is ignored.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
    			@Override
    			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {  
    			    switch (updateStatus) {  
    			    case 0: // has update  
    			        UmengUpdateAgent.showUpdateDialog(context, updateInfo);  
    			        break;  
    			    case 1: // has no update  
    			    	Toast_Show(context, "已是最新版本");
    			        break;  
    			    case 2: // none wifi  
    			        Toast.makeText(context, "没有wifi连接， 只在wifi下更新",  Toast.LENGTH_SHORT).show();  
    			        break;  
    			    case 3: // time out  
    			        Toast.makeText(context, "检测超时",  Toast.LENGTH_SHORT).show();  
    			        break;  
    			    default:
    			    	break;
    			    }  
    			}
			});
    		UmengUpdateAgent.setUpdateOnlyWifi(false);     //非Wi-Fi网络下也检查更新
    		UmengUpdateAgent.update(this);
			break;
		case R.id.setting_integral://赚取积分
			startActivity(new Intent(context, IntegralActivity.class));
			openActivityAnim();
			break;
		case R.id.setting_about://关于
			startActivity(new Intent(context, AboutActivity.class));
			openActivityAnim();
			break;
		case R.id.setting_exit://退出
			// The home and center screens are finished through their static instances so they are
			// not left in the back stack behind the login tips screen.
			HomePageActivity.instance.finish();
			MyCenter.instance.finish();
			// Each store of the session is cleared in turn: the loginBean preferences, the
			// userconfig preferences, ConfigManager, SaveUserData, and finally the in-memory
			// loginBean.
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
			getSharedPreferences("userconfig", MODE_PRIVATE).edit().clear().commit();
			ConfigManager.getInstance(context).clearAll();
			new SaveUserData(context).clearData();
			MyApplication.loginBean=null;
			Start_Activity(context, LoginTipsActivity.class);
			openActivityAnim();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the update listener so a late result cannot call back into this destroyed
		// activity.
		UmengUpdateAgent.setUpdateListener(null);
	}
}
