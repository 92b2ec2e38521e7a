/*
 * Collects a question correction in three text fields and posts it, with the stored token and
 * secret and the question_id extra from the launching intent, to the feedback endpoint. Two
 * controls call the same submitCorrection. The title bar button first requires at least one field
 * to have text. bt_complete is enabled by the text watchers from initViews only while some field
 * has text. A reply with code "200" shows the server message and closes the screen; any other
 * reply shows the message and keeps the input.
 */
package com.callatra.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.http.HttpClient;
import com.callatra.util.ClickUtil;
import com.callatra.util.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionCorrectionActivity extends BaseActivity {
	private EditText et_feedback, et_feedback1, et_feedback2;
	private Button bt_complete;

	/**
	 * Reads the fields when it is called, so only text present at the moment of the tap is sent.
	 * The loading indicator shown in onStart is dismissed on failure and at the end of
	 * handleResponse.
	 */
	protected void submitCorrection() {
		AjaxParams params = new AjaxParams();
		params.put("token", PreferenceUtil.getString("token", QuestionCorrectionActivity.this.context));
		params.put("secret",PreferenceUtil.getString("secret", QuestionCorrectionActivity.this.context));
		params.put("content_title", et_feedback.getText().toString());
		params.put("content_explain", et_feedback1.getText().toString());
		params.put("content_other", et_feedback2.getText().toString());
		params.put("question_id", getIntent().getStringExtra("question_id"));
		HttpClient.sendRequest(QuestionCorrectionActivity.this.context, "http://passport.app.example:8026/index.php/Home/Common/questionfeedback",
				params, new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {
						handleResponse((String) t);
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// On network failure only the spinner is cleared; no message is shown and
						// the form stays filled, so the user can tap again.
						super.onFailure(t, errorNo, strMsg);
						dismissLoading();
					}

					// optString turns a numeric 200 into "200", so the code matches whether the
					// server sends it as a number or a string.
					public void handleResponse(String content) {
						LogUtil.e(activityName, content);
						JSONObject jsonObj = null;
						try {
							jsonObj = new JSONObject(content);
							if (jsonObj.optString("code").equals("200")) {
								showToast(jsonObj.optString("message"));
								finish();
							} else {
								showToast(jsonObj.optString("message"));
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged; no toast appears, but dismissLoading
							// below still runs.
							e.printStackTrace();
						}

						// Placed after the try so the spinner closes on success, on a server error
						// code and on a parse failure alike.
						dismissLoading();
					}
				});
	}

	@Override
	public void initLayout() {
		setTitleText("纠错");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("提交");
		setContentView(R.layout.activity_correct);
		
	}

	@Override
	public void initListeners() {
		// The title bar button is never disabled by the watchers, so it checks itself that at
		// least one of the three fields has text before sending.
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastClick()) {
					// 防止用户多次点击
					return;
				} else {
					// TextUtils.isEmpty does not trim, so a field holding only spaces counts as
					// filled.
					if (TextUtils.isEmpty(et_feedback.getText().toString())
							&& TextUtils.isEmpty(et_feedback1.getText()
									.toString())
							&& TextUtils.isEmpty(et_feedback2.getText()
									.toString())) {
						showToast("请填写纠错内容");
					} else {
						submitCorrection();
					}
				}
			}
		});
		// No emptiness check is needed here because the watchers keep bt_complete disabled
		// whenever all three fields are empty. This listener uses bt_complete, so initViews must
		// have assigned it first.
		bt_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastClick()) {
					// 防止用户多次点击
					return;
				} else {
					submitCorrection();
				}
			}
		});

	}

	@Override
	public void onEventMainThread(String id) {

	}

	@Override
	public void initViews() {
		bt_complete = (Button) findViewById(R.id.bt_complete);
		// Starts disabled and greyed because all three fields are empty when the screen opens.
		bt_complete.setClickable(false);
		bt_complete.setEnabled(false);
		bt_complete.setTextColor(getResources().getColor(R.color.correct_font));
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		et_feedback1 = (EditText) findViewById(R.id.et_feedback1);
		et_feedback2 = (EditText) findViewById(R.id.et_feedback2);
		// The three watchers are identical and each re-reads all three fields, so editing any one
		// field recomputes the button state. For example, typing into et_feedback1 alone enables
		// the button, and clearing it again while the others are empty disables it.
		et_feedback.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(et_feedback.getText().toString())
						&& TextUtils.isEmpty(et_feedback1.getText().toString())
						&& TextUtils.isEmpty(et_feedback2.getText().toString())) {
					bt_complete.setClickable(false);
					bt_complete.setEnabled(false);
					bt_complete.setTextColor(getResources().getColor(
							R.color.correct_font));
				} else {
					bt_complete.setClickable(true);
					bt_complete.setEnabled(true);
					bt_complete.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});
		et_feedback1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(et_feedback.getText().toString())
						&& TextUtils.isEmpty(et_feedback1.getText().toString())
						&& TextUtils.isEmpty(et_feedback2.getText().toString())) {
					bt_complete.setClickable(false);
					bt_complete.setEnabled(false);
					bt_complete.setTextColor(getResources().getColor(
							R.color.correct_font));
				} else {
					bt_complete.setClickable(true);
					bt_complete.setEnabled(true);
					bt_complete.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});
		et_feedback2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(et_feedback.getText().toString())
						&& TextUtils.isEmpty(et_feedback1.getText().toString())
						&& TextUtils.isEmpty(et_feedback2.getText().toString())) {
					bt_complete.setClickable(false);
					bt_complete.setEnabled(false);
					bt_complete.setTextColor(getResources().getColor(
							R.color.correct_font));
				} else {
					bt_complete.setClickable(true);
					bt_complete.setEnabled(true);
					bt_complete.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});

	}

}
