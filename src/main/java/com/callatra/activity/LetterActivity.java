/*
 * Shows a private-message conversation with one user and lets the current user send new messages
 * to them. onCreate reads the other user's id and name from the intent, then getData loads the
 * newest page. Pulling down calls onRefresh, which moves q_start forward and loads an older page
 * that is inserted above what is shown. The send button runs pushData, which posts the typed text
 * and, on success, appends a locally built message to the same list the adapter displays. list,
 * adapter, q_start and cu_id are shared by all these callbacks.
 */
package com.callatra.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.adapter.LetterAdapter;
import com.callatra.bean.LetterBean;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.UrlsConfig;
import com.callatra.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LetterActivity extends BaseAactivity implements View.OnClickListener ,XListView.IXListViewListener{

	private EditText et_content;
	private XListView listView;
	private TextView btn_send;
	private List<LetterBean> list;
	private LetterAdapter adapter;
	private String cu_id;
	
	/**
	 * offset of the page to request; 0 means the newest page, and each pull-down raises it by 10.
	 */
	private int q_start = 0;
	private int pageSize = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letter);
		// initView must run first because it sets context, loading and cu_id, which getData uses.
		initView();
		initBackTitle(getIntent().getStringExtra("user_name"));
		getData();
	}

	public void initView() {
		context = this;
		loading = new DialogLoading(context);
		cu_id = getIntent().getStringExtra("user_id");
		et_content = (EditText) findViewById(R.id.letter_et_content);
		listView = (XListView) findViewById(R.id.letter_xListView);
		btn_send = (TextView) findViewById(R.id.letter_btn_send);
		btn_send.setOnClickListener(this);
		list = new ArrayList<LetterBean>();
		
		// only pull-down is used for paging, and it fetches older messages rather than reloading
		// the current ones.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// send button is gray while the input is empty
				if(s.length() == 0){
					btn_send.setTextColor(context.getResources().getColor(R.color.color_text_gray));
				}else{
					btn_send.setTextColor(context.getResources().getColor(R.color.color_red));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// peekDecorView can return null before the window is set up, so the keyboard is
				// only hidden when a decor view exists; its token identifies this window to the
				// input method manager.
				View decorView=getWindow().peekDecorView();    
				
				if(decorView!=null){   
					
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    
					
					inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);  
					
				} 
			
			}
				
		});
		
		// tapping the background around the list also hides the keyboard.
		RelativeLayout layout_letter = (RelativeLayout) findViewById(R.id.layout_letter);
		layout_letter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View decorView=getWindow().peekDecorView();    
				if(decorView!=null){   
					
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    
					
					inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);  
					
				} 
				
			
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.letter_btn_send:
			// both tests reject only the empty string; whitespace-only text is still sent.
			if(et_content.getText().toString().length() == 0 || et_content.getText().toString().equals("")){
				Toast_Show(context, "不能发送空消息");
			}else{
				pushData();
			}
			break;
		default:
			break;
		}
	}
	
	public void getData(){
		
		loading.show();
		StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("user/letterread"), 
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					if(object.getString("code").equals("1")){
						LetterBean[] letters = MyApplication.getInstance().getMapper().readValue(object.getString("data"), LetterBean[].class);
													
						int length = letters.length;
						// q_start 0 is the first load, so the list is rebuilt and a new adapter is
						// attached.
						if(q_start == 0){
							list.removeAll(list);
							// the server returns newest first; show oldest at the top
							for(int i = length-1; i >= 0; i--){
								list.add(letters[i]);
							}
							adapter = new LetterAdapter(context, list);
							listView.setAdapter(adapter);
							// posted so the selection runs after the list has laid out the new
							// adapter's rows, leaving the newest message visible at the bottom.
							listView.post(new Runnable() {
								
								@Override
								public void run() {
									listView.setSelection(listView.getCount() - 1);
								}
							});
						}else{
							// older messages go in front of the loaded ones
							for(LetterBean letter:letters){
								// inserting each at index 0 reverses the page: for a newest-first
								// page [c, b, a] the list ends as a, b, c, followed by the
								// messages already loaded.
								list.add(0, letter);
							}
							adapter.notifyDataSetChanged();
						}
					}else{
						Toast_Show(context, object.getString("message"));
					}
				} catch (Exception e) {
					// a malformed response is only logged; the refresh header and loading dialog
					// are still closed below.
					e.printStackTrace();
				}
				listView.stopRefresh();
				loading.dismiss();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// undo the step made by onRefresh so the next pull asks for the same page again;
				// the first page is never lowered below zero.
				if(q_start > 0){
					q_start -= 10;
				}
				listView.stopRefresh();
				loading.dismiss();
				Toast_Show(context, getResources().getString(R.string.url_error));
			}
		}){
		
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash","111111");
				map.put("phone_id","1");
				map.put("user_id",MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("cu_id",cu_id);
				map.put("q_start",q_start + "");
				// q_count is sent as the end offset, not the page size: for q_start 10 it is 20.
				map.put("q_count",(q_start+pageSize) + "");
				return map;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}

	@Override
	public void onRefresh() {
		// each pull asks for the next 10 older messages; getData's error handler undoes this step.
		q_start += 10;
		getData();
	}

	/**
	 * empty because pull-up loading is turned off in initView.
	 */
	@Override
	public void onLoadMore() {
		
	}
	
	public void pushData(){
		
		loading.show();
		StringRequest request = new StringRequest(Method.POST, UrlsConfig.URL_PUBLIC("user/lettercom"), 
				new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						Log.d(TAG, response);
						try {
							JSONObject object = new JSONObject(response);
							
							if(object.getString("code").equals("1")){
								LetterBean letter = new LetterBean();
								// the message is built from the input field as it reads when the
								// response arrives, with the time and id the server returns, and
								// marked as sent by the logged-in user.
								letter.setL_content(et_content.getText().toString());
								letter.setL_time(object.getString("send_time"));
								letter.setL_id(object.getString("id"));
								letter.setL_uid(MyApplication.getInstance().getLoginBean().getUser_id());
								list.add(letter);
								// the adapter is still null when getData has not attached one, for
								// example when its first request failed, so it is created here.
								if (adapter == null) {
									adapter = new LetterAdapter(context, list);
									listView.setAdapter(adapter);
								}else{
									adapter.notifyDataSetChanged();
								}
								// the field is cleared only after success, so a failed send keeps
								// the typed text.
								et_content.setText("");
								listView.post(new Runnable() {
									
									@Override
									public void run() {
										listView.setSelection(listView.getCount() - 1);
									}
								});
							}else{
								Toast_Show(context, object.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						listView.stopRefresh();
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast_Show(context, getResources().getString(R.string.url_error));
						loading.dismiss();
					}
				}){
			
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash","111111");
				map.put("phone_id","1");
				map.put("user_id",MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("user_s_id",cu_id);
				// getParams reads the field when Volley builds the request body, so it sends
				// whatever text is present at that moment.
				map.put("content",et_content.getText().toString());
				return map;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}
}
