/*
 * Shows the signed-in user's orders in a list loaded from a server, and lets one row have its
 * status fetched again. initViews finds the list and posts message 1, whose handler case runs
 * loadOrders; that request parses the "data" array into MyOrderBean objects and builds a new
 * OrderAdapter that is given the handler. Message 0, whose Bundle carries a "position", makes
 * refreshOrderStatus fetch that order by id and write the returned status into the shared orders
 * list before the list redraws. Both requests show a loading indicator and dismiss it on success
 * and on error.
 */
package com.callatra.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.callatra.http.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.adapter.OrderAdapter;
import com.callatra.http.HttpClient;
import com.callatra.bean.MyOrderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

	private ListView listView;
	private List<MyOrderBean> orders = new ArrayList<MyOrderBean>();
	private OrderAdapter adapter;

	// what 0: refresh the status of the order at "position"; what 1: load the order list
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The position is read from the Bundle twice, as the row to update and to look up
				// that row's order_id, so it must be a valid index into the current orders list.
				refreshOrderStatus(msg.getData().getInt("position"), orders.get(msg.getData().getInt("position")).getOrder_id());
				break;
			case 1:
				loadOrders();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void initLayout() {
		setTitleText("我的订单");
		setContentView(R.layout.activity_my_order);
	}

	/**
	 * The "data" field of a successful response is taken as the new status string of the order at
	 * position.
	 */
	protected void refreshOrderStatus(final int position,String order_id) {
		showLoading();
		Map<String, String> param = new HashMap<String, String>();
		// A missing token or secret falls back to "", so the request always carries both keys.
		param.put("token", PreferenceUtil.getString("token", context, ""));
		param.put("secret", PreferenceUtil.getString("secret", context, ""));
		param.put("order_id", order_id);
		HttpClient.sendRequest(context, "http://passport.example:8026/index.php/User/Service/getOrderById", param,new Response.Listener() {

			@Override
			public void onResponse(Object response, String tag) {
				try {
					JSONObject json = new JSONObject((String) response);
					// Only code "200" updates the row, but the server's message is toasted
					// whatever the code.
					if (json.optString("code").equals("200")){
						orders.get(position).setStatus(json.optString("data"));
						adapter.notifyDataSetChanged();
					}
					showToast(json.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the catch, so the indicator is dismissed even when the response
				// is not valid JSON.
				dismissLoading();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				dismissLoading();
			}
		});
	};
	
	@Override
	public void initViews() {
		listView = (ListView) findViewById(R.id.refresh_listview);
		// The no-argument Handler is bound to the main looper here, so loadOrders runs on the main
		// thread after initViews returns rather than inside it.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void initListeners() {
		
	}
	@Override
	public void onEventMainThread(String event) {
		
	}
	private void loadOrders() {
		showLoading();
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", PreferenceUtil.getString("token", context, ""));
		param.put("secret", PreferenceUtil.getString("secret", context, ""));
		HttpClient.sendRequest(context, "http://passport.example:8026/index.php/User/Service/getOrder", param,new Response.Listener() {

			@Override
			public void onResponse(Object response, String tag) {
				try {
					JSONObject json = new JSONObject((String) response);
					if (json.optString("code").equals("200")){
						Gson gson = new Gson();
						// The field is replaced rather than filled, so the adapter is rebuilt on
						// the new list, and later message-0 positions refer to this latest load.
						orders = gson.fromJson(json.optString("data"), new TypeToken<List<MyOrderBean>>() {
						}.getType());
						adapter = new OrderAdapter(context, orders, handler);
						listView.setAdapter(adapter);
						// An empty array still sets a new adapter, which clears any earlier rows
						// before the toast.
						if(orders.size()<1){
							showToast("暂无订单");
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
				showToast("请求失败");
			}
		});
	}

}
