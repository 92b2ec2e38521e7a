/*
 * A registration step with five optional choice rows. ROWS, FLAGS, DATAS, PARAMS and the
 * register3_labels array are parallel arrays with the same index order. The choices live in
 * myApplication.tempLoginBean, which the selection screen fills, and onResume re-reads it so the
 * row texts refresh on return. pushData posts the phone, nickname and hashed password from that
 * bean plus any chosen values. On success it stores the returned login, saves credentials, clears
 * the temporary bean and moves to Register4Activity.
 */
package com.callatra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.callatra.R;
import com.callatra.bean.LoginBean;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.Md5Util;
import com.callatra.utils.SaveUserData;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册第三步：选填院校、专业和考试时间（SelectListActivity，isRegister），提交 Register2 准备好的注册信息（user/register），
 * 成功后即已登录，进入 Register4Activity
 */
public class Register3Activity extends BaseAactivity implements View.OnClickListener {
	private static final int[] ROWS = {R.id.register3_school_ben, R.id.register3_technology_ben,
			R.id.register3_school_yan, R.id.register3_technology_yan, R.id.register3_exam_time};
	/**
	 * Flag sent to SelectListActivity for each row. The order is not the row order: the second row
	 * sends 2 and the third sends 1.
	 */
	private static final int[] FLAGS = {0, 2, 1, 3, 4};
	/**
	 * Both school rows use the provinces list.
	 */
	private static final int[] DATAS = {R.array.provinces, R.array.technology_ben,
			R.array.provinces, R.array.technology_yan, R.array.exam_times};
	/**
	 * Request keys for the same five values; null values are left out of the request.
	 */
	private static final String[] PARAMS = {"user_school_ben", "user_technology_ben",
			"user_school_yan", "user_technology_yan", "user_exam_time"};
	private String[] labels;
	/**
	 * 0 is the normal flow. Any opentype extra sets 1, which skips opening HomePageActivity and is
	 * passed on to Register4Activity.
	 */
	private int opentype = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register3);
		if (getDataFromIntent("opentype") != null) {
			opentype = 1;
		}
		initBackTitle("用户注册");
		loading = new DialogLoading(context);
		labels = getResources().getStringArray(R.array.register3_labels);
		for (int id : ROWS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.register3_btn_ok).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// values() reads tempLoginBean afresh on each call, so a choice made on the selection
		// screen shows once this page resumes.
		String[] values = values();
		// A null value is shown as the not-selected string.
		for (int i = 0; i < ROWS.length; i++) {
			((TextView) findViewById(ROWS[i])).setText(labels[i] + "："
					+ (values[i] == null ? getString(R.string.not_selected) : values[i]));
		}
	}

	private String[] values() {
		LoginBean bean = myApplication.tempLoginBean;
		return new String[]{bean.getUser_school_ben(), bean.getUser_technology_ben(),
				bean.getUser_school_yan(), bean.getUser_technology_yan(), bean.getUser_exam_time()};
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register3_btn_ok) {
			pushData();
			return;
		}
		for (int i = 0; i < ROWS.length; i++) {
			// Row ids are distinct, so at most one iteration starts the selection screen.
			if (ROWS[i] == v.getId()) {
				Intent intent = new Intent(context, SelectListActivity.class);
				intent.putExtra("datas", getResources().getStringArray(DATAS[i]));
				// Passes the current choice, which is null when nothing has been selected yet.
				intent.putExtra("curSelect", values()[i]);
				intent.putExtra("title", labels[i]);
				intent.putExtra("flag", FLAGS[i]);
				intent.putExtra("isRegister", true);
				startActivity(intent);
				openActivityAnim();
			}
		}
	}

	private void pushData() {
		loading.show();
		// The bean is captured before the request because the success handler sets tempLoginBean
		// to null and then still reads the phone and password from this bean.
		final LoginBean bean = myApplication.tempLoginBean;
		StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("user/register"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject json = new JSONObject(s);
							if (json.getString("code").equals("1")) {
								// The whole response is mapped into LoginBean and becomes the
								// active login, so the user is signed in without a separate login
								// call.
								MyApplication.loginBean = MyApplication.getMapper().readValue(s, LoginBean.class);
								new SaveUserData(context).saveData();
								// Stores the phone and the MD5 of the password, the same hash that
								// getParams sends as user_password.
								getSharedPreferences("userconfig", Context.MODE_PRIVATE).edit()
										.putString("phone", bean.getUser_phonenumber())
										.putString("pass", Md5Util.MD5Encode(bean.getPassword())).commit();
								myApplication.tempLoginBean = null;
								if (opentype == 0) {
									// HomePageActivity is started before Register4Activity, so it
									// sits beneath step four in the back stack.
									startActivity(new Intent(context, HomePageActivity.class));
								}
								Intent intent = new Intent(context, Register4Activity.class);
								if (opentype == 1) {
									intent.putExtra("opentype", 1);
								}
								startActivity(intent);
								openActivityAnim();
								// Finishing here removes this step from the back stack once
								// registration succeeds.
								finish();
							} else {
								Toast_Show(context, json.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after both branches and after parse failures.
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading.dismiss();
						Toast_Show(context, getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("phone_number", bean.getUser_phonenumber());
				map.put("user_nickname", bean.getUser_nickname());
				map.put("user_password", Md5Util.MD5Encode(bean.getPassword()));
				// Reads the same values() the rows display, so the request carries what the screen
				// shows.
				String[] values = values();
				for (int i = 0; i < PARAMS.length; i++) {
					if (values[i] != null) {
						map.put(PARAMS[i], values[i]);
					}
				}
				return map;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}
}
