/*
 * Shows one question read-only. onCreate uses the SearchBean extra or builds one from the local
 * question bank by s_id. It then sets each option's display type, fills the option list, and shows
 * the correct answer, the user's answer if there is one, and the analysis. fromBank maps a
 * QuestionInfoBean into the SearchBean shape, so both sources share the same rendering.
 */
package com.callatra.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.adapter.QuestionOptionsAdapter2;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.SearchBean;
import com.callatra.db.QuestionDetailsDb;

/**
 * 搜索结果（或评论所属原题）的详情：题干、选项、正确答案与解析。
 * extras：bean（SearchBean，可无）、s_id、title；没有 bean 时按 s_id 从本地题库取题。
 */
public class QuestionSearchDetails extends BaseAactivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionsearchdetails);
		String title = getIntent().getStringExtra("title");
		// Falls back to a fixed heading when no title extra is passed.
		initBackTitle(title == null ? "题目详情" : title);
		SearchBean bean = (SearchBean) getDataFromIntent("bean");
		if (bean == null) {
			bean = fromBank(getIntent().getStringExtra("s_id"));
		}
		if (bean == null) {
			Toast_Show(context, "题目不存在");
			// Returns after the toast, leaving the layout unfilled.
			return;
		}
		String userAnswer = bean.getUser_answer() == null ? "" : bean.getUser_answer();
		((TextView) findViewById(R.id.questiondetails_tv_childTitle)).setText(Html.fromHtml(bean.getS_usid() + " . " + bean.getTitle()));
		int i = 0;
		for (QuestionDetailsDb option : bean.getOptions()) {
			// 正确选项为 2（绿），选错的为 3（红）
			boolean mine = userAnswer.indexOf('A' + i++) >= 0;
			// Correctness wins over choice: a chosen correct option gets "2", not "3". Unchosen
			// wrong options get "0".
			option.setType("1".equals(option.getIsanswer()) ? "2" : mine ? "3" : "0");
		}
		((ListView) findViewById(R.id.questiondetails_listView)).setAdapter(new QuestionOptionsAdapter2(context, bean.getOptions()));
		((TextView) findViewById(R.id.questiondetails_tv_Answer)).setText("[正确答案]  " + bean.getSuccess()
				+ (userAnswer.equals("") ? "" : "    [你的答案]  " + userAnswer));
		((TextView) findViewById(R.id.questiondetails_tv_contents)).setText(Html.fromHtml("[答案解析]  " + bean.getContents()));
	}

	/** 本地题库（callatra_tiku，与服务器同一题库）中的题目，没有时为 null */
	private SearchBean fromBank(String s_id) {
		// Null or non-numeric ids skip the lookup, so Long.parseLong never sees bad input.
		QuestionInfoBean q = s_id == null || !s_id.matches("\\d+") ? null
				: ProjectApp.getDaoSessionTiKu(this).getQuestionInfoBeanDao().load(Long.parseLong(s_id));
		if (q == null) {
			return null;
		}
		SearchBean bean = new SearchBean();
		bean.setId(s_id);
		bean.setS_usid(q.getNumber());
		bean.setTitle(q.getTitle());
		// Commas are stripped, so "A,C" becomes "AC", the form the indexOf checks use.
		bean.setSuccess(q.getAnswer().replace(",", ""));
		bean.setContents(q.getAnalysis());
		// Options a to e are read in order, and null or empty ones are skipped.
		for (String data : new String[]{q.getOption_a(), q.getOption_b(), q.getOption_c(), q.getOption_d(), q.getOption_e()}) {
			if (data != null && !data.equals("")) {
				QuestionDetailsDb option = new QuestionDetailsDb();
				option.setData(data);
				// The letter is taken from the count of options already added. The first non-empty
				// option is checked against A, the next against B.
				option.setIsanswer(bean.getSuccess().indexOf('A' + bean.getOptions().size()) >= 0 ? "1" : "0");
				bean.getOptions().add(option);
			}
		}
		return bean;
	}
}
