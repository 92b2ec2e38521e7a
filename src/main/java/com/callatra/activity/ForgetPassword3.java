/*
 * Last step of password recovery: the user enters a new password twice. Once it has at least 6
 * characters and both entries match, it is posted as an MD5 digest together with the code and user
 * id carried over from ForgetPassword2. A code 1 reply sends the user to LoginActivity with the
 * phone number and closes this screen; any other reply shows the server message. The loading
 * dialog is dismissed after success, server refusal, parse failure and network error alike.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.Md5Util;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPassword3 extends BaseAactivity {

	private String phoneNumber;
	private String type_number;
	private String user_id;
	private EditText et_pass,et_passToo;
	private TextView tv_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword3);
		initView();
		initBackTitle("忘记密码");
	}
	private void initView() {
		context=this;
		user_id=getIntent().getStringExtra("user_id");
		phoneNumber=getIntent().getStringExtra("phoneNumber");
		type_number=getIntent().getStringExtra("type_number");
		tv_phone=(TextView) findViewById(R.id.forgetPassword3_tv_phone);
		et_pass=(EditText) findViewById(R.id.forgetPassword3_et_pass);
		et_passToo=(EditText) findViewById(R.id.forgetPassword3_et_passToo);
		loading=new DialogLoading(context);
		tv_phone.setText("帐号："+phoneNumber);
		findViewById(R.id.forgetPassword3_btn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Length is checked before equality, so a password that is too short reports its
				// length even when the two entries also differ.
				if(et_pass.getText().toString().length()<6){
					Toast_Show(context, "密码长度不能低于6位");
				}else if(!et_pass.getText().toString().equals(et_passToo.getText().toString())){
					Toast_Show(context, "两次密码不一致");
				}else{
					pushData();
				}
			}
		});
	}
	private void pushData() {
		loading.show();
		StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("user/uppass"), new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// Logs the raw reply before it is parsed.
				Log.d(TAG, s);
				try {
					JSONObject jsonObject=new JSONObject(s);
					if(jsonObject.getString("code").equals("1")){
						Toast_Show(context, "操作成功，请重新登录");
						Intent intent=new Intent(context, LoginActivity.class);
						// CLEAR_TOP reuses an existing LoginActivity in the task, if there is one,
						// and clears the screens above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("phoneNumber", phoneNumber);
						startActivity(intent);
						finish();
						openActivityAnim();
					}else{
						Toast_Show(context, jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				loading.dismiss();
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				// The code sent is the type_number obtained during the SMS step, not read again
				// from any input.
				map.put("code", type_number);
				map.put("user_id", user_id);
				// The password is sent as the result of Md5Util.MD5Encode rather than as typed.
				map.put("password", Md5Util.MD5Encode(et_pass.getText().toString()));
				return map;
			}
		};
		MyApplication.getRequestQueue().add(stringRequest);
	}
}
