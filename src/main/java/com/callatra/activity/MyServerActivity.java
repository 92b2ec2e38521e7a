/*
 * Lists the signed-in user's services from the server, with a footer whose renew link opens
 * PurchaseCourseActivity. initViews inflates the footer, wires the link and calls loadServices
 * directly. On code "200" the "data" array is parsed into MyServerBean objects. The footer is
 * attached only when the list is not empty, and this happens before the adapter is set. The
 * loading indicator is dismissed on both the success and the error path.
 */
package com.callatra.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.http.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.adapter.ServerAdapter;
import com.callatra.http.HttpClient;
import com.callatra.bean.MyServerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的服务
 */
public class MyServerActivity extends BaseActivity {

	private ListView listView;
	private List<MyServerBean> servers = new ArrayList<MyServerBean>();
	private ServerAdapter adapter;
	View footerView;
	
	@Override
	public void initLayout() {
		setTitleText("我的服务");
		setContentView(R.layout.activity_my_server);
	}

	@Override
	public void initViews() {
		listView = (ListView) findViewById(R.id.refresh_listview);
		// Passing listView as parent with attachToRoot false gives the footer list layout params
		// without adding it; addFooterView attaches it later.
		footerView = getLayoutInflater().inflate(R.layout.foot_my_server_view, listView,false);
		TextView tv_renew = (TextView) footerView.findViewById(R.id.tv_renew);
		tv_renew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActivity(PurchaseCourseActivity.class);
			}
		});
		loadServices();
	}

	@Override
	public void initListeners() {
		
	}
	
	private void loadServices() {
		showLoading();
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", PreferenceUtil.getString("token", context, ""));
		param.put("secret", PreferenceUtil.getString("secret", context, ""));
		HttpClient.sendRequest(context, "http://passport.example:8026/index.php/User/Service/getServiceList", param,new Response.Listener() {

			@Override
			public void onResponse(Object response, String tag) {
				try {
					JSONObject json = new JSONObject((String) response);
					if (json.optString("code").equals("200")){
						Gson gson = new Gson();
						servers = gson.fromJson(json.optString("data"), new TypeToken<List<MyServerBean>>() {
						}.getType());
						// The footer is added before setAdapter, the order older ListView versions
						// require for header and footer views.
						if(servers.size()>0)listView.addFooterView(footerView);
						adapter = new ServerAdapter(context, servers);
						listView.setAdapter(adapter);
						// With an empty array no footer is added, and an empty adapter still
						// replaces any earlier rows before the toast.
						if(servers.size()<1){
							showToast("暂无服务");
						}
					}else showToast(json.optString("message"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissLoading();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				dismissLoading();
				// Network errors get a generic toast, while server-side failures show the server's
				// own message instead.
				showToast("请求失败");
			}
		});
	}

	@Override
	public void onEventMainThread(String event) {
		
	}

}
