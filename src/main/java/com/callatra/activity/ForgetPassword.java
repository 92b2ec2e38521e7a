/*
 * First step of password recovery: it checks that the entered phone number has 11 characters and
 * posts it. On a code 1 reply it opens ForgetPassword2 with the phone number plus the type_number
 * and uid the server returned, then closes itself. The loading dialog shown in pushData is
 * dismissed on every outcome, including a reply that fails to parse.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPassword extends BaseAactivity {

	private EditText et_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		initView();
		initBackTitle("忘记密码");
	}
	private void initView() {
		context=this;
		et_phone=(EditText) findViewById(R.id.forgetpassword_et_phone);
		loading=new DialogLoading(context);
		findViewById(R.id.forgetpassword_btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length is checked; an entry of any 11 characters is sent on.
				if(et_phone.getText().toString().length()!=11){
					Toast_Show(context, "手机号长度不正确!");
				}else{
					pushData();
				}
			}
		});
	}
	private void pushData() {
		loading.show();
		StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("user/getpass_mobile"), new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject=new JSONObject(s);
					if(jsonObject.getString("code").equals("1")){
						Toast_Show(context, jsonObject.getString("message"));
						Intent intent=new Intent(context , ForgetPassword2.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("phoneNumber", et_phone.getText().toString());
						// type_number from the reply becomes the code the next screen compares the
						// user's entry against; uid travels on as user_id.
						intent.putExtra("type_number", jsonObject.getString("type_number"));
						intent.putExtra("user_id", jsonObject.getString("uid"));
						startActivity(intent);
						// finish() removes this screen from the back stack, so pressing back on
						// the next step does not return here.
						finish();
						openActivityAnim();
					}else{
						Toast_Show(context, jsonObject.getString("message"));
						// On a refused number the field is cleared so the user can enter it again.
						et_phone.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try block so the dialog also closes when parsing throws.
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
				map.put("mobile", et_phone.getText().toString());
				return map;
			}
		};
		MyApplication.getRequestQueue().add(stringRequest);
	}
}
