/*
 * First registration step: the user enters a phone number, which must be exactly 11 characters
 * long, and the server is asked to send a sign-up verify code. On a code "1" reply, the number and
 * the verify code from the reply's data object are passed to Register2Activity as the "phone" and
 * "type_number" extras, along with the opentype flag. That screen compares what the user types
 * against this code. The screen then finishes, and the overridden finish also hides the soft
 * keyboard.
 */
package com.callatra.activity;

import android.content.Intent;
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
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseAactivity {
	private EditText et_phone;
	private int opentype=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		if (getDataFromIntent("opentype") != null) {
			opentype=1;
		}
		initView();
		initBackTitle("用户注册");
	}

	public void initView() {
		context = this;		
		et_phone = (EditText) findViewById(R.id.register_et_phone);
		loading = new DialogLoading(context);
		findViewById(R.id.register_btn_next).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the length is checked, not whether the characters are digits. A
						// 10-character entry gets a toast and no request.
						if (et_phone.getText().toString().length() != 11) {
							Toast_Show(context, "手机号长度不正确!");
						} else {
							pushData();
						}
					}
				});
	}

	private void pushData() {
		loading.show();

		StringRequest request = new StringRequest(Method.POST,
				UrlsConfig.URL_PUBLIC("user/send_sign_up_verify_code"),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A code "1" reply must hold data.verify_code. If that is missing, the
							// JSONException is caught and logged, and no step forward happens.
							if (jsonObject.getString("code").equals("1")) {						
								nextStep(jsonObject.getJSONObject("data")
										.getString("verify_code"));

							} else {
								Toast_Show(context,
										jsonObject.getString("message"));
								// On a refused number, the server's message is shown and the field
								// is emptied for a new entry.
								et_phone.setText("");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Placed after the try/catch, so the loading dialog closes on success, on
						// refusal and on unparsable replies alike.
						loading.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loading.dismiss();
						Toast_Show(context,
								getResources().getString(R.string.url_error));
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("telephone", et_phone.getText().toString());
				return map;
			}

		};

		MyApplication.getInstance().getRequestQueue().add(request);

	}

	/**
	 * The verify code travels to the next step only as an intent extra; this screen keeps no copy.
	 */
	private void nextStep(String verify_code) {
		Intent intent = new Intent(context, Register2Activity.class);
		intent.putExtra("phone", et_phone.getText().toString());
		intent.putExtra("type_number", verify_code);
		if (opentype==1) {
			intent.putExtra("opentype", 1);
		}
		startActivity(intent);
		finish();
		openActivityAnim();
	}

	protected void hideInputMethod() {
		// getCurrentFocus can be null when no view has focus, so the keyboard is hidden only when
		// both it and the service are present.
		View view = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void finish() {
		super.finish();
		hideInputMethod();
	}

}
