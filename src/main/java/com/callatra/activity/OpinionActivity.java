/*
 * Runs the feedback thread screen. onCreate binds the list field to an adapter and, when the user
 * is logged in, loads the thread through pushData. Sending trims and checks the text, checks
 * login, and posts it through the same pushData. A successful add clears the input and triggers a
 * reload, so the displayed list is only ever replaced from a lists response.
 */
package com.callatra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.callatra.R;
import com.callatra.adapter.OpinionAdapter;
import com.callatra.bean.OpinionBean;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.UrlsConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈：自己的反馈和客服回复的列表，底部输入框发送
 */
public class OpinionActivity extends BaseAactivity implements View.OnClickListener {

	private ListView listView;
	private EditText et_content;
	/**
	 * This is the same instance the adapter holds, so it is refreshed with clear and addAll rather
	 * than reassigned; a new list would leave the adapter showing the old one.
	 */
	private List<OpinionBean> list = new ArrayList<OpinionBean>();
	private OpinionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		initBackTitle("意见反馈");
		loading = new DialogLoading(context);
		listView = (ListView) findViewById(R.id.opinion_listView);
		et_content = (EditText) findViewById(R.id.opinion_et_content);
		findViewById(R.id.opinion_btn_send).setOnClickListener(this);
		adapter = new OpinionAdapter(context, list);
		listView.setAdapter(adapter);
		// When logged out, isLogin opens the login prompt and no request is made.
		if (isLogin()) {
			pushData("opinion/lists", null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.opinion_btn_send) {
			String content = et_content.getText().toString().trim();
			// Whitespace-only input trims to empty and is rejected before any login check.
			if (content.length() == 0) {
				Toast_Show(context, "请输入反馈内容");
			} else if (isLogin()) {
				pushData("opinion/add", content);
			}
		}
	}

	/**
	 * opinion/lists 取反馈列表；opinion/add 发送 content，成功后列表重新加载
	 */
	public void pushData(final String path, final String content) {
		loading.show();
		StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC(path),
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				loading.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Any code other than "1" shows the server message and leaves both the list
					// and the input unchanged.
					if (!jsonObject.getString("code").equals("1")) {
						Toast_Show(context, jsonObject.getString("message"));
					} else if (content != null) {
						et_content.setText("");
						pushData("opinion/lists", null);
					} else {
						list.clear();
						// The data field is mapped as an OpinionBean array and copied into the
						// shared list.
						list.addAll(Arrays.asList(MyApplication.getMapper().readValue(jsonObject.getString("data"), OpinionBean[].class)));
						adapter.notifyDataSetChanged();
						listView.setSelection(list.size() - 1);
					}
				} catch (Exception e) {
					// JSON and mapping failures are only logged; the dialog was already dismissed
					// at the top of the handler.
					e.printStackTrace();
				}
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
				map.put("user_id", MyApplication.getLoginBean().getUser_id());
				// Left out for lists requests, so one parameter builder serves both paths.
				if (content != null) {
					map.put("content", content);
				}
				return map;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}
}
