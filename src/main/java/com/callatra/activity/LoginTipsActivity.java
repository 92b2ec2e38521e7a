/*
 * Shows a login-or-register choice screen and tries an automatic login when the "userconfig"
 * preferences already hold both a phone and a pass value. pushData posts those values to the
 * user/login endpoint. On code "1" it maps the whole response into MyApplication.loginBean,
 * persists it through SaveUserData, and leaves the screen. A non-null "opentype" intent extra sets
 * opentype to 1. That flag is passed on to the login and register screens, and it makes a
 * successful automatic login just finish instead of opening the home page.
 */
package com.callatra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.bean.LoginBean;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.SaveUserData;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginTipsActivity extends BaseAactivity implements View.OnClickListener {

	private SharedPreferences preferences;
	/**
	 * 0 for a normal launch and 1 when the intent carried an "opentype" extra; the value of the
	 * extra is never read, only its presence.
	 */
	private int opentype=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logintips);
		
		if(getDataFromIntent("opentype")!=null){
			opentype=1;
		}

		initView();
		initBackTitle("用户登录");
	}

	public void initView() {
		// context and loading are inherited fields, and loading must exist before the automatic
		// login below calls loading.show().
		context = this;
		loading = new DialogLoading(context);

		findViewById(R.id.loginTips_btn_login).setOnClickListener(this);
		findViewById(R.id.loginTips_btn_register).setOnClickListener(this);
		
		preferences = getSharedPreferences("userconfig", Context.MODE_PRIVATE);
		
		//已保存手机号和密码的MD5时直接自动登录
		if(preferences.getString("phone",null)!=null&&preferences.getString("pass",null)!=null){
			pushData(preferences.getString("phone",null),preferences.getString("pass",null));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginTips_btn_login:
			Intent intent = new Intent(context, LoginActivity.class);
			if(opentype==1){
				intent.putExtra("opentype", 1);
			}
			startActivity(intent);
			openActivityAnim();
			// Finishing means the back button from the login or register screen does not return
			// here.
			finish();
			break;
		case R.id.loginTips_btn_register:
			Intent intentReg = new Intent(context, RegisterActivity.class);
			if(opentype==1){
				intentReg.putExtra("opentype", 1);
			}
			startActivity(intentReg);
			openActivityAnim();
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * The login is asynchronous: exactly one of the two listeners runs on the main thread, and
	 * both of them dismiss the dialog shown here.
	 */
	public void pushData(final String phone,final String pass) {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("user/login"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject json = new JSONObject(s);
							// The code is compared as a string, so a numeric 1 and a string "1"
							// both match through getString; a missing "code" key throws and falls
							// into the catch below.
							if (json.getString("code").equals("1")) {
								MyApplication.loginBean = MyApplication
										.getMapper().readValue(
												s,
												LoginBean.class);
								new SaveUserData(context).saveData();
								// With opentype 1 the activity only finishes, which returns
								// control to whatever screen started it.
								if(opentype==0){
									Intent intent = new Intent(context,
											HomePageActivity.class);
									startActivity(intent);
									openActivityAnim();
								}
								finish();

							} else {
								Toast_Show(context,
										json.getString("message"));
							}

						} catch (Exception e) {
							// Parse or mapping failures are only logged, so the user sees no
							// message, but the dialog is still dismissed below.
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loading.dismiss();
						Toast_Show(
								context,
								getResources().getString(
										R.string.url_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// These fixed hash and phone_id values are the same ones every request in these
				// screens sends.
				params.put("hash", "111111");
				params.put("phone_id", "1");
				params.put("phone_number", phone);
				params.put("user_password", pass);
				return params;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}



}
