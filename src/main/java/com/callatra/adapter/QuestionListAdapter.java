/*
 * Supplies the number grid for a question list, coloring each cell green when the recorded answer
 * equals the correct answer, red when it differs and gray when the question is unanswered. It runs
 * in two modes: given a ready list, or given question ids. In id mode it builds cells from the
 * greenDAO answer records and rebuilds them on every notifyDataSetChanged.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.db.QuestionListDb;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter{
	private Context context;
	private List<QuestionListDb> list;
	public QuestionListAdapter(Context context,List<QuestionListDb> list){
		this.context=context;
		this.list=list;
	}
	/**
	 * Set only by the id-based constructor; when it is null, list mode keeps its data on refresh.
	 */
	private long[] ids;

	/**
	 * 新版题库（SubjectQuestionListActivity）：题目 id 的格子，按 callatra_self 的作答记录着色；
	 * notifyDataSetChanged 时重读记录。
	 */
	public QuestionListAdapter(Context context, long[] ids, String type) {
		this.context = context;
		this.ids = ids;
		this.list = answeredList();
	}

	@Override
	public void notifyDataSetChanged() {
		if (ids != null) {
			// Rebuilding here means a refresh after the records change needs only
			// notifyDataSetChanged.
			list = answeredList();
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Builds one cell per id in order, numbered from 1, running one query per id. For ids 17 and
	 * 42 where only 42 has a record, cell 1 is unanswered with empty answers and cell 2 carries
	 * that record's answer and right answer.
	 */
	private List<QuestionListDb> answeredList() {
		List<QuestionListDb> cells = new ArrayList<QuestionListDb>();
		for (int i = 0; i < ids.length; i++) {
			// 查询而非 load：清空记录后会话缓存里可能还留着已删的实体
			AnsweredQuestionBean answered = ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder()
					.where(AnsweredQuestionBeanDao.Properties.Question_id.eq(ids[i])).unique();
			QuestionListDb cell = new QuestionListDb();
			cell.setS_num(String.valueOf(i + 1));
			cell.setIs_answered(answered == null ? "0" : "1");
			cell.setUser_last_answer(answered == null ? "" : answered.getAnswer());
			cell.setS_succ(answered == null ? "" : answered.getRight_answer());
			cells.add(cell);
		}
		return cells;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	/**
	 * Replaces the data without notifying; in id mode the next notifyDataSetChanged overwrites it
	 * from the records.
	 */
	public void setData(List<QuestionListDb> list){
		this.list=list;
	}
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHoder viewHoder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_questionlist_gridview, null);
			viewHoder = new ViewHoder(view);
			view.setTag(viewHoder);
		}else{
			viewHoder=(ViewHoder) view.getTag();
		}
		viewHoder.tv.setText(list.get(position).getS_num());

		if(list.get(position).getIs_answered()!=null&&!list.get(position).getIs_answered().equals("0")){
			// Compares the strings exactly, so order and case must match: AC against CA counts as
			// wrong. user_last_answer must be non-null for answered cells.
			if(list.get(position).getUser_last_answer().equals(list.get(position).getS_succ())){
				viewHoder.tv.setBackgroundResource(R.drawable.drawable_quetionlist_green);
				viewHoder.tv.setTextColor(context.getResources().getColor(R.color.color_white));
			}else{
				viewHoder.tv.setBackgroundResource(R.drawable.drawable_quetionlist_red);
				viewHoder.tv.setTextColor(context.getResources().getColor(R.color.color_white));
			}
		}else{
				viewHoder.tv.setBackgroundResource(R.drawable.drawable_gray);
				viewHoder.tv.setTextColor(context.getResources().getColor(R.color.color_4f4e4e));
		}
		return view;
	}
	private class ViewHoder{
		private TextView tv;
		public ViewHoder(View view){
			tv = (TextView)view.findViewById(R.id.questionList_item_tv);
		}
	}
}
