/*
 * Second registration step, which the phone step opens with the phone number and the verify code
 * the server returned. The user types that code and chooses a nickname and password, while a
 * 60-second countdown on the resend button runs from the moment the screen opens. The countdown is
 * split across threads: a Timer task lowers secondsLeft each second and posts a message, and the
 * handler, on the UI thread, updates the button and cancels the task at zero. Once the local
 * checks pass, the nickname is posted to the server. On success the phone, nickname and password
 * go into the application's tempLoginBean and Register3Activity opens.
 */
package com.callatra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.bean.LoginBean;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.UrlsConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Register2Activity extends BaseAactivity implements View.OnClickListener {
	private Button btn_sendCode, btn_next;
	private TextView tv_phone;
	private EditText et_code, et_nickName, et_passWord;
	private CheckBox checkBox;
	private String type_number;
	/**
	 * Shared countdown state: the timer thread decrements it and the handler reads it. pushData
	 * resets it to 60 after each resend response.
	 */
	private int secondsLeft = 60;
	private Timer timer;
	private TimerTask timerTask;
	private SharedPreferences preferences;
	/**
	 * Stays 0 unless this screen was opened with an "opentype" extra. It becomes 1 then and is
	 * passed on to Register3Activity.
	 */
	private int opentype=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		// Any non-null value marks the flag; the value itself is never read.
		if (getDataFromIntent("opentype") != null) {
			opentype=1;
		}
		initView();
		initBackTitle("用户注册");
	}

	public void initView() {
		context = this;
		loading = new DialogLoading(context);
		btn_sendCode = (Button) findViewById(R.id.register2_btn_sendCode);
		btn_next = (Button) findViewById(R.id.register2_btn_next);
		tv_phone = (TextView) findViewById(R.id.register2_tv_phone);

		et_code = (EditText) findViewById(R.id.register2_et_Code);
		et_nickName = (EditText) findViewById(R.id.register2_et_NickName);
		et_passWord = (EditText) findViewById(R.id.register2_et_passWrod);
		checkBox = (CheckBox) findViewById(R.id.register2_checkBox);

		// Expected code as sent by RegisterActivity.nextStep; a successful resend in pushData
		// replaces it.
		type_number = getIntent().getStringExtra("type_number");
		tv_phone.setText(getIntent().getStringExtra("phone"));

		btn_next.setOnClickListener(this);
		btn_sendCode.setOnClickListener(this);
		findViewById(R.id.register2_layout).setOnClickListener(this);

		timer = new Timer();
		// The first tick comes 1 s after setup. For example, at 1 s secondsLeft is 59 and the
		// button shows 59; after 60 ticks it is 0 and the handler re-enables resend.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer thread, so it only changes the counter and leaves UI work
				// to the handler through the message.
				secondsLeft--;
				Message msg = handler.obtainMessage();
				msg.arg1 = 0;
				msg.sendToTarget();
			}
		};
		timer.schedule(timerTask, 1000, 1000);

		// Next can be clicked only while the checkbox is ticked; unticking blocks the registration
		// path in onClick.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_next.setClickable(true);
				} else {
					btn_next.setClickable(false);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the background layout outside the fields just dismisses the soft keyboard.
		case R.id.register2_layout:
			removeKeyboard();
			break;
		case R.id.register2_btn_sendCode:
			pushData();
			break;
		case R.id.register2_btn_next:
			removeKeyboard();
			// Exact string match against the stored code: surrounding spaces or a different code
			// fail, and the user gets a toast.
			if (!type_number.equals(et_code.getText().toString())) {
				Toast_Show(context, "验证码有误");
				return;
			}
			// The trim check rejects a nickname made only of spaces, such as "   ", as well as an
			// empty one.
			if (et_nickName.getText().toString().equals("")|| et_nickName.getText().toString().trim().equals("")) {
				Toast_Show(context, "昵称不能为空或空格");
				return;
			}
			// Counts characters of any kind, so "abc12" (5) is rejected and "abc123" (6) passes.
			if (et_passWord.getText().toString().length() < 6) {
				Toast_Show(context, "密码长度不能低于6位");
				return;
			}

			// The server is reached only after all three local checks pass.
			pushRegisterData();
			break;
		}
	}

	private void removeKeyboard() {
		// peekDecorView returns null before the window's decor exists, so the keyboard is hidden
		// only when there is a window to take a token from.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// arg1 0 is the only message either timer task sends.
			if (msg.arg1 == 0) {
				// While time remains, the button shows the seconds left and cannot be clicked. At
				// zero it shows the retry label, becomes clickable, and the task is cancelled so
				// the counter stops below 0.
				if (secondsLeft > 0) {
					btn_sendCode.setText(secondsLeft + "秒后重新获取");
					btn_sendCode.setClickable(false);
				} else {
					btn_sendCode.setText("重新获取");
					btn_sendCode.setClickable(true);
					timerTask.cancel();
				}
			}
		}
	};

	/**
	 * Asks the server to send a new code to the shown phone number. A reply with code "1" replaces
	 * type_number and clears the typed code. Whatever the reply, even one that fails to parse, the
	 * countdown restarts from 60 with a new task ticking at once. A network error only dismisses
	 * the loading dialog and toasts, so the button stays clickable.
	 */
	public void pushData() {
		loading.show();

		StringRequest request = new StringRequest(Method.POST,
				UrlsConfig.URL_PUBLIC("user/mobilecode"),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("1")) {
								Toast_Show(context,jsonObject.getString("message"));
								type_number = jsonObject.getString("type_number");
								et_code.setText("");

							} else {
								Toast_Show(context,jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
						secondsLeft = 60;
						timerTask = new TimerTask() {
							@Override
							public void run() {
								secondsLeft--;
								Message msg = handler.obtainMessage();
								msg.arg1 = 0;
								msg.sendToTarget();
							}
						};
						// onDestroy sets timer to null, so a reply that arrives after the screen
						// is gone schedules nothing.
						if (timer != null) {
							timer.schedule(timerTask, 0, 1000);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loading.dismiss();
						Toast_Show(context,getResources().getString(R.string.url_error));
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("phone_number", tv_phone.getText().toString());
				return map;
			}

		};

		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Only the nickname is sent here; parseJson decides whether registration moves on.
	 */
	public void pushRegisterData() {
		loading.show();
		StringRequest request = new StringRequest(Method.POST,UrlsConfig.URL_PUBLIC("user/check_user_nickname"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parseJson(response);
				loading.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loading.dismiss();
				Toast_Show(context,getResources().getString(R.string.url_error));
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_nickname", et_nickName.getText().toString());
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * On code "1", the three fields go into the shared tempLoginBean for the next step. The screen
	 * then finishes, so Back does not return to it. Any other code shows the server message, and
	 * unparsable JSON is only logged.
	 */
	private void parseJson(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.getString("code").equals("1")) {
				myApplication.tempLoginBean = new LoginBean();	
				myApplication.tempLoginBean.setUser_phonenumber(tv_phone.getText().toString());
				myApplication.tempLoginBean.setUser_nickname(et_nickName.getText().toString());
				myApplication.tempLoginBean.setPassword(et_passWord.getText().toString());
				Intent intent = new Intent(context, Register3Activity.class);
				if (opentype==1) {
					intent.putExtra("opentype", 1);
				}
				startActivity(intent);
				openActivityAnim();
				finish();
			} else {
				Toast_Show(context,jsonObject.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops its thread from ticking after the activity is gone. The null
		// then tells pending pushData replies not to schedule a new task.
		timer.cancel();
		timer = null;
	}

}
