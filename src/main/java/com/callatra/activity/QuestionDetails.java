/*
 * Pages through questions with MyviewPagerAdapter. onCreate takes the list from the intent or, if
 * it is absent, loads it locally by type: "error", "collect", or the chapter questions matching
 * cate_s_id. It then opens the pager at the given position. The collect and note buttons act on
 * the current page, each guarded by a non-empty list and login. Notes go through EditNoteActivity
 * with request code 1, and onActivityResult updates the current bean's noted flag. Collecting
 * posts coll/add and, on success, marks the bean and records the collect locally.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.callatra.R;
import com.callatra.adapter.MyviewPagerAdapter;
import com.callatra.db.QuestionListDb;
import com.callatra.dbUtils.DbCollectUtils;
import com.callatra.dbUtils.DbErrorUtils;
import com.callatra.dialog.DialogLoading;
import com.callatra.utils.UrlsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 做题：逐题翻页作答（MyviewPagerAdapter 判题、提交 bank/qcommit、显示答案解析与评论入口），
 * 收藏当前题（coll/add），写笔记（EditNoteActivity）。
 * extras：title、cate_s_id、cate_title、type、position；错题/收藏/笔记列表另带 list，
 * 否则从本地库取与 CollectList 相同的列表（章节题目由 QuestionList 存入本地库）。
 */
public class QuestionDetails extends BaseAactivity {

	private ViewPager viewPager;
	/**
	 * The same list object is given to the adapter, and the handlers below edit its beans in
	 * place.
	 */
	private ArrayList<QuestionListDb> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questiondetails);
		loading = new DialogLoading(context);
		initBackTitle(getIntent().getStringExtra("cate_title"));
		((TextView) findViewById(R.id.questiondetails_tv_title)).setText(getIntent().getStringExtra("title"));
		String type = getIntent().getStringExtra("type");
		String cate_s_id = getIntent().getStringExtra("cate_s_id");
		list = (ArrayList<QuestionListDb>) getIntent().getSerializableExtra("list");
		// An explicit list extra wins. Without one, any type other than "error" or "collect" falls
		// back to the chapter query on s_catecid.
		if (list == null) {
			list = "error".equals(type) ? DbErrorUtils.getQuestionListErrorDbBean(cate_s_id)
					: "collect".equals(type) ? DbCollectUtils.getQuestionListDbBean(cate_s_id)
					: (ArrayList<QuestionListDb>) DataSupport.where("s_catecid = ?", cate_s_id).find(QuestionListDb.class);
		}
		viewPager = (ViewPager) findViewById(R.id.questiondetails_viewPager);
		viewPager.setAdapter(new MyviewPagerAdapter(context, list, cate_s_id, type));
		// Opens on the first page when no position extra is given.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		findViewById(R.id.questiondetails_btn_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty check keeps get(getCurrentItem()) from throwing when the source
				// returned no questions.
				if (!list.isEmpty() && isLogin()) {
					collect(list.get(viewPager.getCurrentItem()));
				}
			}
		});
		findViewById(R.id.questiondetails_btn_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!list.isEmpty() && isLogin()) {
					QuestionListDb bean = list.get(viewPager.getCurrentItem());
					Intent intent = new Intent(context, EditNoteActivity.class);
					intent.putExtra("s_id", bean.getS_id());
					// Any noted value other than "1" is sent as "0".
					intent.putExtra("noted", "1".equals(bean.getNoted()) ? "1" : "0");
					startActivityForResult(intent, 1);
					openActivityAnim();
				}
			}
		});
	}

	/** 笔记页保存后返回：isClean 表示笔记已清空 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// isClean true sets the flag to "0"; any other saved result sets "1". A cancelled
			// result or missing data changes nothing.
			list.get(viewPager.getCurrentItem()).setNoted(data.getBooleanExtra("isClean", false) ? "0" : "1");
		}
	}

	private void collect(final QuestionListDb bean) {
		loading.show();
		StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("coll/add"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							JSONObject json = new JSONObject(s);
							if (json.getString("code").equals("1")) {
								// Only code "1" updates the bean and the local collect records;
								// the server message is shown in either case.
								bean.setIs_col("1");
								DbCollectUtils.addQuestionCollect(bean.getS_id());
							}
							Toast_Show(context, json.getString("message"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Dismissed after the try block, so a parse failure still closes the
						// dialog.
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
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hash", "111111");
				map.put("phone_id", "1");
				map.put("user_id", MyApplication.getLoginBean().getUser_id());
				map.put("s_id", bean.getS_id());
				return map;
			}
		};
		MyApplication.getRequestQueue().add(request);
	}
}
