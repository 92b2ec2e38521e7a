/*
 * Logs a user in with phone number and password, stores the result, and either opens the home page
 * or simply closes. onClick checks input lengths before pushData posts the MD5 of the password. On
 * success the parsed LoginBean is set on MyApplication and saved through SaveUserData, and the
 * phone and password hash are kept in the "userconfig" preferences. opentype, set from the intent
 * in onCreate, decides whether HomePageActivity is started before finishing.
 */
package com.callatra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.bean.LoginBean;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.Md5Util;
import com.callatra.utils.SaveUserData;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseAactivity implements View.OnClickListener {

	private EditText et_phone,et_passWord;
	private SharedPreferences preferences;
	/**
	 * 0 means open the home page after login; 1 means go back to the calling screen by just
	 * finishing.
	 */
	private int opentype = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// opened from elsewhere in the app: just close after login
		if(getDataFromIntent("opentype") != null){
			opentype = 1;
		}
		initView();
		initBackTitle("用户登录");
		// must follow initView, which is where context is assigned.
		preferences = context.getSharedPreferences("userconfig", Context.MODE_PRIVATE);
	}

	public void initView() {
		context = this;
		loading = new DialogLoading(context);
		et_phone = (EditText) findViewById(R.id.login_et_phone);
		et_passWord = (EditText) findViewById(R.id.login_et_passWord);
		findViewById(R.id.login_btn_login).setOnClickListener(this);
		findViewById(R.id.login_btn_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_login:
			// phone numbers must be exactly 11 characters and passwords at least 6; only lengths
			// are checked.
			if(et_phone.getText().toString().length() != 11){
				Toast_Show(context, "手机号长度不正确!");
			}else if(et_passWord.getText().toString().length() < 6){
				Toast_Show(context, "密码长度不能小于6位!");
			}else{
				hideInputMethod();
				pushData();
			}
			break;
			
		case R.id.login_btn_forget:
			Intent intent = new Intent(context, ForgetPassword.class);
			intent .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			openActivityAnim();
			break;
		default:
			break;
		}
	}
	
	public void pushData(){
		
		loading.show();
		StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("user/login"), 
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.getString("code").equals("1")){
						// the whole response, not just a data field, is mapped onto LoginBean.
						MyApplication.getInstance().loginBean = MyApplication.getInstance().getMapper().readValue(response, LoginBean.class);
						new SaveUserData(context).saveData();
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("phone",et_phone.getText().toString());
						// the stored value is the same MD5 hash sent as user_password, never the
						// typed text.
						editor.putString("pass",Md5Util.MD5Encode(et_passWord.getText().toString()));
						editor.commit();
						if(opentype == 0){
							Intent intent = new Intent(context, HomePageActivity.class);
							startActivity(intent);
							openActivityAnim();
						}
						// finish runs on every successful login, so the login screen closes
						// whichever way it was opened.
						finish();
					}else{
						Toast_Show(context, jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// the dialog is dismissed whether the login succeeded, was rejected or failed to
				// parse.
				loading.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loading.dismiss();
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}){
		
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("phone_number",et_phone.getText().toString());
				map.put("user_password", Md5Util.MD5Encode(et_passWord.getText().toString()));
				return map;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}
	
	/**
	 * 关闭软键盘
	 */
	protected void hideInputMethod() {
		View focusedView = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// with no focused view there is no window token to pass, so nothing is hidden.
		if (imm != null && focusedView != null)
			imm.hideSoftInputFromWindow(focusedView.getWindowToken(),0);
	}
}
