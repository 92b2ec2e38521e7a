/*
 * Shows the user's favorites as groups of oneTitleDb entries fetched from the coll/index endpoint.
 * getData maps the reply's "data" array into listDb and binds it to MyCollectGroupsAdapter on the
 * first successful response. Tapping a row flips that group's isOpen flag between "0" and "1",
 * refreshes the list and closes all open items in the adapter. The Handler is another way to bind
 * a new adapter over listDb when it receives a message.
 */
package com.callatra.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.adapter.MyCollectGroupsAdapter;
import com.callatra.db.oneTitleDb;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.UrlsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCollect extends  BaseAactivity{

	private ListView listView;
	private MyCollectGroupsAdapter adapter;
	private List<oneTitleDb> listDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);

		initView();
		initBackTitle("我的收藏");
	}

	public void initView(){
		context=this;
		listView = (ListView) findViewById(R.id.mycollect_exList);

		loading = new DialogLoading(context);

		// The request is asynchronous, so listDb and adapter are assigned only later, in the
		// success callback.
		getData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// null or "0" counts as closed and becomes "1"; any other value counts as open and
				// becomes "0". For example, null gives "1" and "2" gives "0".
				if (listDb.get(position).getIsOpen()!=null&&
						!listDb.get(position).getIsOpen()
								.equals("0")) {
					listDb.get(position)
							.setIsOpen("0");
				} else {
					listDb.get(position).setIsOpen(
							"1");
				}
				adapter.notifyDataSetChanged();
				adapter.closeAllItems();
			}
		});
	}

	public void getData() {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("coll/index"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject json = new JSONObject(s);
							if (json.getString("code").equals("1")) {
								// Only the "data" field is mapped; it must be a JSON array,
								// otherwise readValue throws and the catch below only logs.
								oneTitleDb[] hDb = MyApplication.getMapper().readValue(json.getString("data"),oneTitleDb[].class);
								listDb = new ArrayList<oneTitleDb>();
								for (oneTitleDb oneTitleDb : hDb) {
									listDb.add(oneTitleDb);
								}
								// Because getData runs once per onCreate, the first success
								// creates the adapter with this list.
								if (adapter == null) {
									adapter = new MyCollectGroupsAdapter(context, listDb);
									listView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							} else {
								Toast_Show(context, json.getString("message"));
							}
						} catch (Exception e) {
							// Errors are only logged, so a malformed reply shows nothing but still
							// dismisses the dialog.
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
		}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("hash", "111111");
				params.put("phone_id", "1");
				params.put("user_id", MyApplication.getLoginBean().getUser_id());
				return params;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}
	/**
	 * Handles messages with arg1 0 by binding a fresh adapter over the current listDb and
	 * dismissing the dialog; any other arg1 is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 0) {
				adapter = new MyCollectGroupsAdapter(
						context, listDb);
				listView.setAdapter(adapter);
				loading.dismiss();
			}
		}
	};
}
