/*
 * Second step of password recovery: the user types the SMS code, which is compared on the device
 * with the type_number from the previous screen or from the latest resend. A match moves on to
 * ForgetPassword3 with the phone number, code and user id. A Timer thread decrements secondsLeft
 * once a second and posts a message. The Handler on the main thread relabels the resend button
 * and, at zero, makes it clickable again and cancels the task. Each resend reply, whatever its
 * code, restarts the countdown at 60 with a new task on the same Timer, and onDestroy cancels the
 * Timer and sets it to null.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ForgetPassword2 extends BaseAactivity implements View.OnClickListener{

	private String phoneNumber;
	private String type_number;
	private String user_id;
	private EditText et_code;
	private Button btn_sendCode;
	private TextView tv_tips;
	private Timer timer;
	/**
	 * One Timer serves the whole screen, but each countdown gets its own TimerTask, because a
	 * cancelled TimerTask cannot be scheduled again.
	 */
	private TimerTask timerTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword2);
		initView();
		initBackTitle("忘记密码");
	}
	private void initView() {
		context=this;
		user_id=getIntent().getStringExtra("user_id");
		phoneNumber=getIntent().getStringExtra("phoneNumber");
		type_number=getIntent().getStringExtra("type_number");
		btn_sendCode=(Button) findViewById(R.id.forgetpassword2_btn_sendCode);
		et_code=(EditText) findViewById(R.id.forgetpassword2_et_code);
		tv_tips=(TextView) findViewById(R.id.forgetpassword2_tv_phone);
		loading=new DialogLoading(context);
		btn_sendCode.setOnClickListener(this);
		findViewById(R.id.forgetpassword2_btn_next).setOnClickListener(this);
		findViewById(R.id.forgetpassword2_btn_sendCode).setOnClickListener(this);
		tv_tips.setText(new StringBuffer("请输入手机号为").append(phoneNumber).append("的短信验证码"));
		timer=new Timer();
		timerTask=new TimerTask() {
			@Override
			public void run() {
				secondsLeft--;
				Message message=handler.obtainMessage();
				message.arg1=0;
				message.sendToTarget();
			}
		};
		// The first tick comes after one second, then one every second. Sixty ticks take
		// secondsLeft from 60 to 0, about a minute.
		timer.schedule(timerTask, 1000, 1000);
	}
	/**
	 * Written by the timer thread and read by the handler. It starts at 60 and is reset to 60
	 * after each resend reply.
	 */
	int secondsLeft=60;
	// Updates the resend button every second while the countdown runs
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.arg1==0){
				// At zero the button is enabled again and the task stops, so no further ticks
				// arrive until a resend schedules a new task.
				if(secondsLeft<=0){
					btn_sendCode.setText("重新获取");
					btn_sendCode.setClickable(true);
					timerTask.cancel();
				}else{
					// For example, secondsLeft 42 shows 42 followed by the resend text. The button
					// stays unclickable while the count runs.
					btn_sendCode.setText(new StringBuilder(String.valueOf(secondsLeft)).append("秒后重新获取验证码"));
					btn_sendCode.setClickable(false);
				}
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpassword2_btn_next:
			// Requires at least 4 characters and an exact match with type_number. The check is
			// made locally, with no request.
			if(et_code.getText().toString().length()>=4&&et_code.getText().toString().equals(type_number)){
				Intent intent=new Intent(context, ForgetPassword3.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("phoneNumber", phoneNumber);
				intent.putExtra("type_number", type_number);
				intent.putExtra("user_id", user_id);
				startActivity(intent);
				finish();
				openActivityAnim();
			}else{
				Toast_Show(context, "请输入正确的验证码");
			}
			break;
		case R.id.forgetpassword2_btn_sendCode:
			pushData();
			break;
		}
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
						// A successful resend replaces the code to compare against, so an older
						// code no longer passes.
						type_number=jsonObject.getString("type_number");
						et_code.setText("");
					}else{
						Toast_Show(context, jsonObject.getString("message"));
						et_code.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loading.dismiss();
				// The countdown restarts after any reply, success or refusal, but not after a
				// network error.
				secondsLeft=60;
				timerTask=new TimerTask() {
					@Override
					public void run() {
						secondsLeft--;
						Message message=handler.obtainMessage();
						message.arg1=0;
						message.sendToTarget();
					}
				};
				// timer is null once onDestroy has run, so a reply arriving after the screen
				// closed schedules nothing.
				if(timer!=null){
					// With zero delay the first tick is immediate, so the label drops from 60 to
					// 59 at once.
					timer.schedule(timerTask, 0,1000);
				}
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
				map.put("mobile", phoneNumber);
				return map;
			}
		};
		MyApplication.getRequestQueue().add(stringRequest);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer discards any scheduled task, so the handler receives no more ticks.
		timer.cancel();
		timer=null;
	}
}
