/*
 * Shows a grid of questions either for one category's chapter or for the user's wrong answers,
 * favourites or notes, as chosen by the "type" extra, and opens QuestionDetails when a cell is
 * tapped. Each onResume shows a loading dialog and starts a background thread that picks the
 * source of the list. A fetch is a Volley POST whose listener fills list and sends message 0 to
 * mHandler, which builds the adapter on the main thread. The clear button deletes local answer
 * records, resets the grid through message 1 and then asks the server to clear its history.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.adapter.QuestionListAdapter;
import com.callatra.db.QuestionListDb;
import com.callatra.dbUtils.DbMakeUtils;
import com.callatra.dialog.DialogDelectAll;
import com.callatra.dialog.DialogLoading;
import com.callatra.dialog.DialogSelectImage;
import com.callatra.utils.StatusUtils;
import com.callatra.utils.UrlsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class QuestionList extends BaseAactivity {

	/**
	 * Category id from the intent, sent as cate_s_id to most endpoints and as sub_cate_id to
	 * note/lists; it is also the s_catecid key used when local question rows are replaced.
	 */
	private String cate_s_id;
	private GridView gridView;
	private String title;
	private QuestionListAdapter adapter;
	/**
	 * Questions currently shown, null until a fetch succeeds; in the error, collect and note modes
	 * that null check decides whether onResume fetches again.
	 */
	private ArrayList<QuestionListDb> list;
	/**
	 * Together with child, indexes into myApplication.sListDb (group, then chapter) to find where
	 * chapter topics are cached; both default to 0 when the extra is absent.
	 */
	private int parent;
	private int child;
	/**
	 * Display mode, one of "error", "collect" or "note", with any other value meaning a chapter
	 * list; the intent must carry it because equals is called on it directly.
	 */
	private String type;
	/**
	 * Forces a server fetch on the first onResume in chapter mode, even when the cache already
	 * holds topics.
	 */
	private boolean isFirst = true;
	private TextView btn_right;
	private String cate_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionlist);
		initView();
		// A shared counter is reset to 0 each time this screen is created.
		StatusUtils.questionNum = 0;
		// Runs after initView because cate_title is only read from the intent there.
		initBackTitle(cate_title);
	}

	public void initView() {
		context = this;
		btn_right = (TextView) findViewById(R.id.include_btn_right_tv);
		btn_right.setText("清空");
		gridView = (GridView) findViewById(R.id.questionList_GridView);
		cate_title=getIntent().getStringExtra("cate_title");
		cate_s_id = getIntent().getStringExtra("cate_s_id");
		title = getIntent().getStringExtra("title");
		type = getIntent().getStringExtra("type");
		((TextView)findViewById(R.id.questionList_tv_title)).setText(title);
		loading = new DialogLoading(context);
		parent = getIntent().getIntExtra("parent", 0);
		child = getIntent().getIntExtra("child", 0);
		// Clearing applies only to chapter lists, so the button is hidden in the three record
		// modes.
		if (type.equals("error")||type.equals("collect")||type.equals("note")) {
			btn_right.setVisibility(View.GONE);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Intent intent = new Intent(context, QuestionDetails.class);
				intent.putExtra("title", title);
				intent.putExtra("cate_s_id", cate_s_id);
				intent.putExtra("cate_title", cate_title);
				intent.putExtra("type", type);
				intent.putExtra("position", position);// 选中的ID设置过去
				intent.putExtra("parent", parent);
				intent.putExtra("child", child);
				// Only the record modes pass the fetched list itself; chapter mode sends just the
				// parent and child indexes along with the other extras.
				if (type.equals("error")||type.equals("collect")||type.equals("note")) {
					intent.putExtra("list", list);
				}
				startActivity(intent);
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DialogDelectAll(context, "清空做题记录",
						new DialogSelectImage.selectPicListener() {
							@Override
							public void selectGetPicType(int picType) {
								loading.show();
								// Local records are removed and the handler is told to reset the
								// grid before the server is asked to clear its history. A failure
								// of the server call is shown as a toast.
								new Thread() {
									public void run() {
										DbMakeUtils
												.removeTwoQuestionMake(cate_s_id);
										myApplication.clearMake();
										// The message comes from mHandler, so sendToTarget
										// delivers it to the main thread as case 1 while this
										// thread goes on to the server request.
										Message msg = mHandler.obtainMessage();
										msg.what = 1;
										msg.sendToTarget();
										cleanData();
									}
								}.start();
							}
						}, true).show();
			}
		});
	}
	/**
	 * Built during construction on the main thread, so its callback runs there and may touch
	 * views. Codes: 0 means a list is ready, 1 means records were cleared, 2 means nothing changed
	 * and only the dialog is closed.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null or empty list leaves any earlier adapter in place; only the dialog is
				// closed.
				if (list != null && list.size() > 0) {
					adapter = new QuestionListAdapter(context, list);
					gridView.setAdapter(adapter);
				}
				loading.dismiss();
				break;
			case 1:
				loading.dismiss();
				// Without an adapter from message 0 (fetch failed or no questions) there is no grid to reset.
				if (adapter == null) {
					break;
				}
				for (QuestionListDb qsDb : list) {
					// In chapter mode list is the same object stored in the sListDb cache, either
					// read from it or set into it by getData, so resetting these flags to "0" also
					// resets the cached topics.
					qsDb.setIs_answered("0");
				}
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				loading.dismiss();
				break;
			default:
				break;
			}
			// Returning false leaves the message unhandled, but this Handler has no own
			// handleMessage, so nothing more runs.
			return false;
		}
	});
	@Override
	protected void onResume() {
		super.onResume();
        // Shown on the main thread before the worker starts; each branch closes it, through a
        // handler message or a Volley listener.
        loading.show("题库更新中...");
		new Thread() {
			public void run() {
				if (type.equals("error")) {//获取答错记录
					if (list == null) {
						getError();
					} else {
						// The list is already loaded, for example when returning from
						// QuestionDetails, so message 2 only closes the dialog.
						mHandler.sendEmptyMessage(2);
					}
				} else if (type.equals("collect")) {//获取收藏记录
					if (list == null) {
						getCollect();
					} else {
						mHandler.sendEmptyMessage(2);
					}
				}else if (type.equals("note")) {//获取笔记记录
					if (list == null) {
						getNote();
					} else {
						mHandler.sendEmptyMessage(2);
					}
				} else {
					// A chapter list is always fetched from the server on the first resume. After
					// that, topics cached in the shared chapter tree are reused, and a refetch
					// happens when that cache is empty or no chapter tree was loaded.
					if (isFirst) {
	                    getData();
						isFirst = false;
					} else {
						// For parent 1 and child 2 this reads sListDb[1].chapters[2].topics; a
						// size of 0 or a null sListDb leads to getData.
						if (myApplication.sListDb != null && myApplication.sListDb.get(parent)
								.getChapters().get(child).getTopics().size() > 0) {
							list = (ArrayList<QuestionListDb>) myApplication.sListDb
									.get(parent).getChapters().get(child)
									.getTopics();
							mHandler.sendEmptyMessage(0);
						} else {
							getData();
						}
					}
				}
			};
		}.start();
	}

	/**
	 * Posts to chapter/topics. On code "1" the app's mapper turns data into an array that becomes
	 * list and the chapter's cached topics, the handler is signalled, and the category's local
	 * rows are replaced. Another code shows the server message; a parse error is only printed.
	 * Each path closes the dialog.
	 */
	public void getData() {
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("chapter/topics"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							if (jsonObject.getString("code").equals("1")) {
								QuestionListDb[] questions = MyApplication.getInstance().getMapper().readValue(
										jsonObject.getString("data"),
										QuestionListDb[].class);
								list = new ArrayList<QuestionListDb>();
								for (QuestionListDb item : questions) {
									list.add(item);
								}
								// With no chapter tree loaded the cache is skipped, and later
								// resumes fetch again through the else branch.
								if (myApplication.sListDb != null) myApplication.sListDb.get(parent).getChapters().get(child).setTopics(list);
								mHandler.sendEmptyMessage(0);
								// Existing rows for this category are deleted before saving, so
								// repeated fetches leave one copy of each question in local
								// storage.
								DataSupport.deleteAll(QuestionListDb.class, "s_catecid = ?", cate_s_id);
								DataSupport.saveAll(list);
							} else {
								Toast_Show(context,
										jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loading.dismiss();
						Toast_Show(context,getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("cate_s_id", cate_s_id);
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Called from the clearing thread after local records are gone; the grid is already reset, so
	 * success is silent and only an error code or network failure shows a toast.
	 */
	public void cleanData() {
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("chapter/clean_answer_history"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							if (!jsonObject.getString("code").equals("1")) {
								Toast_Show(context, jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast_Show(context,getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("cate_s_id", cate_s_id);
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * Same steps as getData against error/lists, but the result is neither cached in sListDb nor
	 * saved locally, so it lives only in list.
	 */
	public void getError() {
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("error/lists"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							if (jsonObject.getString("code").equals("1")) {
								QuestionListDb[] questions = MyApplication.getInstance().getMapper().readValue(
										jsonObject.getString("data"),
										QuestionListDb[].class);
								list = new ArrayList<QuestionListDb>();
								for (QuestionListDb item : questions) {
									list.add(item);
								}
								mHandler.sendEmptyMessage(0);
							} else {
								Toast_Show(context,
										jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loading.dismiss();
						Toast_Show(context,getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("cate_s_id", cate_s_id);
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}
	

	/**
	 * Loads favourites from coll/lists with the same parsing, messaging and dialog handling as
	 * getError.
	 */
	public void getCollect() {
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("coll/lists"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							if (jsonObject.getString("code").equals("1")) {
								QuestionListDb[] questions = MyApplication.getInstance().getMapper().readValue(
										jsonObject.getString("data"),
										QuestionListDb[].class);
								list = new ArrayList<QuestionListDb>();
								for (QuestionListDb item : questions) {
									list.add(item);
								}
								mHandler.sendEmptyMessage(0);
							} else {
								Toast_Show(context,
										jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loading.dismiss();
						Toast_Show(context,getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
				map.put("cate_s_id", cate_s_id);
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Loads notes from note/lists with the same flow as getError; only the name of the category
	 * field differs.
	 */
	public void getNote() {
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlsConfig.URL_PUBLIC("note/lists"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							if (jsonObject.getString("code").equals("1")) {
								QuestionListDb[] questions = MyApplication.getInstance().getMapper().readValue(
										jsonObject.getString("data"),
										QuestionListDb[].class);
								list = new ArrayList<QuestionListDb>();
								for (QuestionListDb item : questions) {
									list.add(item);
								}
								mHandler.sendEmptyMessage(0);
							} else {
								Toast_Show(context,
										jsonObject.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						loading.dismiss();
						Toast_Show(context,getResources().getString(R.string.url_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());  
				// This endpoint receives the category id under sub_cate_id rather than cate_s_id.
				map.put("sub_cate_id", cate_s_id);
				return map;
			}
		};
		MyApplication.getInstance().getRequestQueue().add(request);
	}

}
