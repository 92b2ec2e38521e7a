/*
 * Search screen: the query field is filled from the "content" extra and a search runs at once.
 * Another search runs whenever the keyboard's search action fires with non-empty text. Each search
 * posts the logged-in user's id and the query. A code "1" reply replaces the shared result list
 * with the parsed SearchBean array and binds a new SearchGroupsAdapter given the same list and the
 * query text. Tapping a row opens QuestionSearchDetails with that row's bean and id. The keyboard
 * is hidden on list touch, row tap, a successful search and finish, and shown after 500 ms if the
 * field is still empty.
 */
package com.callatra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.adapter.SearchGroupsAdapter;
import com.callatra.bean.SearchBean;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.UrlsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SearchActivity extends BaseAactivity {

	private EditText et_search;
	private ListView listView;
	private SearchGroupsAdapter adapter;
	/**
	 * Results for the last successful search; the adapter and the row-click handlers both index
	 * into this one list by position.
	 */
	private List<SearchBean> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		initBackTitle("搜索");
	}

	
	public void initView() {
		context = this;
		loading=new DialogLoading(context);
		et_search = (EditText) findViewById(R.id.search_et_search);
		listView = (ListView) findViewById(R.id.search_listView);
		list=new ArrayList<SearchBean>();
		// Runs a search right away with whatever the extra put in the field. Unlike the keyboard
		// path, this one does not skip empty text.
		et_search.setText(getIntent().getStringExtra("content"));
		getData();
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
            @Override 
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
                switch (actionId) { 
                case EditorInfo.IME_ACTION_SEARCH:
                // The search action is ignored while the field is empty. Other editor actions fall
                // through without a search.
                if (!et_search.getText().toString().equals("")) {
                	getData();
				}                                          	
                    break; 
                } 
                // Returning false leaves the editor's default handling of the action in place.
                return false; 
            } 
        }); 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
				View view = getWindow().peekDecorView();
			   	if (view != null) {
			   		InputMethodManager inputmanger = (InputMethodManager) SearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);
			   		inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			   	}
				Intent intent=new Intent(context,QuestionSearchDetails.class);
				Bundle mBundle=new Bundle();
				// The row's bean goes in as a Serializable extra, and its id separately as "s_id".
				mBundle.putSerializable("bean", list.get(position));
				intent.putExtras(mBundle);
				intent.putExtra("s_id", list.get(position).getId());
				// With CLEAR_TOP, if a QuestionSearchDetails is already in the task, the
				// activities above it are cleared instead of a second copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(intent);
				openActivityAnim();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    @Override
		    public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
		    	View view = getWindow().peekDecorView();
			   	if (view != null) {
			   		InputMethodManager inputmanger = (InputMethodManager) SearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);
			   		inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			   	}
				Intent intent=new Intent(context,QuestionSearchDetails.class);
				Bundle mBundle=new Bundle();
				mBundle.putSerializable("bean", list.get(position));
				intent.putExtras(mBundle);
				intent.putExtra("s_id", list.get(position).getId());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(intent);
				openActivityAnim();
		    }});
		//当触摸列表时，关闭显示输入法
		listView.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = getWindow().peekDecorView();
			   	if (view != null) {
			   		InputMethodManager inputmanger = (InputMethodManager) SearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);
			   		inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			   	}
				return false;
			}
		});
		
		// One-shot task, 500 ms after setup, that shows the keyboard only if the field is still
		// empty, as when the screen opens with no search text.
		Timer timer=new Timer();
		timer.schedule(new TimerTask() {			
			@Override
			public void run() {
				if (et_search.getText().toString().equals("")) {
					InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputManager.showSoftInput(et_search, 0);  
				}							
			}
		}, 500);
	}
	@Override
	public void finish() {		
		super.finish();
		hideInputMethod();
	}
	/**
	 * getCurrentFocus may be null, so the keyboard is hidden only when a focused view exists.
	 */
	protected void hideInputMethod() {
		View view = getCurrentFocus();
		    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
		        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	public void getData() {
		loading.show();
		StringRequest request = new StringRequest(Method.POST,
				UrlsConfig.URL_PUBLIC("bank/search"),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A reply with any code other than "1" leaves the list and adapter as
							// they were, with no message.
							if (jsonObject.getString("code").equals("1")) {
								View view = getWindow().peekDecorView();
							    if (view != null) {
							    	InputMethodManager inputmanger = (InputMethodManager) SearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);
							    	inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
							    }														
								// The app's shared mapper turns the reply's data field into an
								// array. A parse failure lands in the catch and keeps the old
								// results.
								SearchBean[] results=MyApplication.getInstance().getMapper().readValue(jsonObject.getString("data"), SearchBean[].class);								
								// The list is emptied in place, not replaced, so the click
								// handlers still index into the same list the new adapter shows.
								list.removeAll(list);
								for (SearchBean searchBean : results) {
									list.add(searchBean);
								}
								// The adapter gets the current query text along with the results.
								// Each successful search builds a new adapter rather than
								// refreshing the old one.
								adapter=new SearchGroupsAdapter(context, list, et_search.getText().toString());
								listView.setAdapter(adapter);								
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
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
				// The user id comes from the application's current login bean and is sent with
				// every search.
				map.put("user_id",MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("search_content", et_search.getText().toString());
				return map;
			}

		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

}
