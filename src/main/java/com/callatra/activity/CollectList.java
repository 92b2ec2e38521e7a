/*
 * Shows a grid of questions for one sub-category, picked by the "type" extra: wrong-answer
 * questions, collected questions, or, for any other type, all QuestionListDb rows whose s_catecid
 * matches. Tapping a cell opens QuestionDetails with the same extras plus the tapped position.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.callatra.R;
import com.callatra.adapter.QuestionListAdapter;
import com.callatra.db.QuestionListDb;
import com.callatra.dbUtils.DbCollectUtils;
import com.callatra.dbUtils.DbErrorUtils;
import com.callatra.dialog.DialogLoading;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * 错题、收藏题目列表
 */

public class CollectList extends BaseAactivity {

	private GridView gridView;
	private ArrayList<QuestionListDb> list;
	private  QuestionListAdapter adapter;
	private String cate_title,cate_s_id,type,title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionlist);
		initView();
		// Runs after initView because cate_title is only read from the intent there.
		initBackTitle(cate_title);
	}
	
	public  void initView(){
		context=this;
		gridView=(GridView)findViewById(R.id.questionList_GridView);
		cate_title=getIntent().getStringExtra("cate_title");
		cate_s_id=getIntent().getStringExtra("cate_s_id");
		type=getIntent().getStringExtra("type");
		title=getIntent().getStringExtra("title");
		((TextView)findViewById(R.id.questionList_tv_title)).setText(title);
		loading=new DialogLoading(context);
		list=new ArrayList<QuestionListDb>();
		if(type.equals("error")){
			list=DbErrorUtils.getQuestionListErrorDbBean(cate_s_id);
		}else {
			// Re-reads the same extra already held in type, so this branch is taken when type is
			// "collect".
			if(getIntent().getStringExtra("type").equals("collect")){
				list=DbCollectUtils.getQuestionListDbBean(cate_s_id);
			}else {
				list = (ArrayList<QuestionListDb>) DataSupport.where("s_catecid = ?", cate_s_id).find(QuestionListDb.class);
			}
		}
        adapter=new QuestionListAdapter(context,list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(context,QuestionDetails.class);
				intent.putExtra("title",title);
				intent.putExtra("cate_s_id",cate_s_id);
				intent.putExtra("cate_title",cate_title);
				intent.putExtra("position",position);
				intent.putExtra("type",type);
				// With FLAG_ACTIVITY_CLEAR_TOP, if a QuestionDetails is already in this task, the
				// screens above it are closed instead of a second copy being stacked on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				openActivityAnim();
			}
		});
	}
}
