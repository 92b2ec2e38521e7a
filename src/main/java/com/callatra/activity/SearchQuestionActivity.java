/*
 * Searches the local question database for questions whose Number or Title contains the search
 * text and lists the matches. The first search uses the trimmed "content" extra read in
 * initLayout; later searches run when the keyboard's search action is pressed. Tapping a result,
 * once checkLogin passes, requests that question's label data from the server and then opens
 * SubjectQuestionDetailActivity for that one question whether the request succeeds or fails. The
 * list field is shared by the adapter and the tap handler, and each search replaces both.
 */
package com.callatra.activity;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.adapter.SearchResultAdapter;
import com.callatra.http.HttpClient;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.QuestionInfoBeanDao;
import com.callatra.bean.SectionBean;
import com.callatra.util.LogUtil;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchQuestionActivity extends BaseActivity {
	private ListView lv_search;
	private EditText ed_search;
	private QueryBuilder<QuestionInfoBean> qb;
	private SearchResultAdapter adapter;
	/**
	 * Set in initLayout and read by initViews to build the first query, so initLayout has to run
	 * first. The launching intent must supply "content", since trim() is called on it directly.
	 */
	private String key = "";
	/**
	 * Current result rows. List view positions index into it, and it is reassigned on each new
	 * search.
	 */
	private List<QuestionInfoBean> list;

	@Override
	public void onEventMainThread(String id) {

	}

	@Override
	public void initLayout() {
		setTitleText("搜索");
		key = getIntent().getStringExtra("content").trim();
		setContentView(R.layout.activity_search_question);

	}

	@Override
	public void initListeners() {
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (checkLogin()) {
					openQuestion(position);
				}
			}
		});
	}
	/**
	 * position is looked up in list when a callback runs, not when the tap happened, so it relies
	 * on list not being replaced in between.
	 */
	protected void openQuestion(final int position) {
		AjaxParams params = new AjaxParams();
		params.put("token", PreferenceUtil.getString("token", SearchQuestionActivity.this.context));
		params.put("secret",PreferenceUtil.getString("secret", SearchQuestionActivity.this.context));
		params.put("question_id",list.get(position).getQuestion_id()+"");
		HttpClient.sendRequest(SearchQuestionActivity.this.context, "http://questions.app.example:8026/index.php/Operation/Label/get",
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
				// The failure path still opens the detail screen, with an empty json_question_data
				// and no "from" extra.
				super.onFailure(t, errorNo, strMsg);
				dismissLoading();
				// A one-element id array with position 0 makes the detail screen open exactly this
				// question.
				long[] ids = new long[] { list.get(position).getQuestion_id() };
				Intent intent = new Intent(context,
						SubjectQuestionDetailActivity.class);
				intent.putExtra("position", 0);
				intent.putExtra("list", ids);
				intent.putExtra("json_question_data", "");
				intent.putExtra("chapter_id", list.get(position).getChapter_id());
				intent.putExtra("subject_name", list.get(position).getSubject_name());
				// chapter_id is parsed as a long and used as the section row id, so it must be a
				// numeric string or parseLong throws. A missing section gives an empty chapter
				// name.
				SectionBean sb = ProjectApp.getDaoSessionTiKu(context)
						.getSectionBeanDao()
						.loadByRowId(
								Long.parseLong(list.get(position).getChapter_id()));

				if (sb != null) {
					intent.putExtra("chapter_name", sb.getTitle());
				} else {
					intent.putExtra("chapter_name", "");
				}
				startActivity(intent);
			}

			public void handleResponse(String content) {
				LogUtil.e(activityName, content);
				JSONObject jsonObj = null;
				// data stays empty unless the reply parses and its code is "200"; the detail
				// screen opens either way.
				String data = "";
				try {
					jsonObj = new JSONObject(content);
					if (jsonObj.optString("code").equals("200")) {
						data = jsonObj.optString("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				long[] ids = new long[] { list.get(position).getQuestion_id() };

				Intent intent = new Intent(context,
						SubjectQuestionDetailActivity.class);
				intent.putExtra("position", 0);
				intent.putExtra("from", "search");
				intent.putExtra("list", ids);
				intent.putExtra("json_question_data", data);
				intent.putExtra("chapter_id", list.get(position).getChapter_id());
				intent.putExtra("subject_name", list.get(position).getSubject_name());
				SectionBean sb = ProjectApp.getDaoSessionTiKu(context)
						.getSectionBeanDao()
						.loadByRowId(
								Long.parseLong(list.get(position).getChapter_id()));

				if (sb != null) {
					intent.putExtra("chapter_name", sb.getTitle());
				} else {
					intent.putExtra("chapter_name", "");
				}
				startActivity(intent);

				dismissLoading();
			}
		});
	}

	@Override
	public void initViews() {
		qb = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao()
				.queryBuilder();
		lv_search = (ListView) findViewById(R.id.lv_search);
		// Builds WHERE Number LIKE %key% OR Title LIKE %key%, so a % or _ typed in the key acts as
		// a LIKE wildcard. The empty WhereCondition array fills the varargs of where.
		list = qb.where(
				qb.or(QuestionInfoBeanDao.Properties.Number.like("%" + key + "%"),
						QuestionInfoBeanDao.Properties.Title.like("%" + key + "%")),
				new WhereCondition[0]).list();

		adapter = new SearchResultAdapter(context, list, key);
		lv_search.setAdapter(adapter);

		ed_search = (EditText) findViewById(R.id.ed_search);
		ed_search.setText(key);
		// Only the search IME action is handled and consumed. Other actions return false so their
		// default behaviour applies.
		ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
					}
					// An empty box keeps the previous results instead of running a query.
					if(!ed_search.getText().toString().equals("")){
						// Makes a fresh QueryBuilder for each search rather than reusing the one
						// from initViews, which already has its conditions applied.
						qb = ProjectApp.getDaoSessionTiKu(context)
								.getQuestionInfoBeanDao().queryBuilder();
						list = qb
								.where(qb.or(
										QuestionInfoBeanDao.Properties.Number
												.like("%"
														+ ed_search.getText()
														.toString()
														.trim() + "%"),
										QuestionInfoBeanDao.Properties.Title
												.like("%"
														+ ed_search.getText()
														.toString()
														.trim() + "%")),
										new WhereCondition[0]).list();
						// Sets a new adapter and reassigns list, so later taps index the new
						// results.
						adapter = new SearchResultAdapter(context, list, ed_search
								.getText().toString().trim());
						lv_search.setAdapter(adapter);
					}
					return true;
				}
				return false;
			}
		});

	}

}
