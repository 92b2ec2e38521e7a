/*
 * Shows two entries that open CommentMeActivity, one for comments others left and one for the
 * user's own comments, plus a badge marking new comments. The badge's state is the boolean
 * preference "question_comment_new". initViews shows the badge when the preference is set and
 * calls NewCommentMark.check with "question". onEventMainThread shows or hides the badge again
 * when an event of that name arrives. Opening the first entry clears the flag and posts that
 * event.
 */
package com.callatra.activity;

import lib.event.bus.EventNotifier;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.util.ClickUtil;
import com.callatra.util.NewCommentMark;

/**
 * 我的题库
 */
public class MyQuestionActivity extends BaseActivity {

	private TextView commentMeView;
	private TextView myCommentView;
	private ImageView newCommentBadge;

	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Taps that ClickUtil reports as too fast are dropped before either branch runs.
			if (ClickUtil.isFastClick())
				return;
				switch (v.getId()) {
				case R.id.tv_comment_me:
					if(checkLogin()){
						// The flag is cleared before the event is posted, so every subscriber that
						// re-reads it sees false.
						PreferenceUtil.putBoolean("question_comment_new", false, context);
						EventNotifier.getDefault().post("question_comment_new");
						newCommentBadge.setVisibility(View.GONE);
						Intent intent = new Intent(context, CommentMeActivity.class);
						intent.putExtra("title", "评论我");
						// The two entries differ only in title and in which of user_id and
						// to_user_id gets the stored user id, with the other set to "0".
						intent.putExtra("user_id", "0");
						intent.putExtra("to_user_id", PreferenceUtil.getString("user_id", context));
						startActivity(intent);
					}
					break;
				case R.id.tv_my_comment:
					if(checkLogin()){
						Intent intent = new Intent(context, CommentMeActivity.class);
						intent.putExtra("title", "我的评论");
						intent.putExtra("user_id", PreferenceUtil.getString("user_id", context));
						intent.putExtra("to_user_id", "0");
						startActivity(intent);
					}
					break;
				}
		}
	};

	@Override
	public void initLayout() {
		setTitleText("我的题库");
		setContentView(R.layout.activity_my_question);
	}

	@Override
	public void initViews() {
		commentMeView = (TextView) findViewById(R.id.tv_comment_me);
		myCommentView = (TextView) findViewById(R.id.tv_my_comment);
		newCommentBadge = (ImageView) findViewById(R.id.iv_comment_me_new);
		// This only ever makes the badge visible; when the flag is false the layout's own
		// visibility is kept.
		if(PreferenceUtil.getBoolean("question_comment_new", false, context))newCommentBadge.setVisibility(View.VISIBLE);
		NewCommentMark.check(context, "question");
	}

	@Override
	public void initListeners() {
		commentMeView.setOnClickListener(clickListener);
		myCommentView.setOnClickListener(clickListener);
	}
	@Override
	public void onEventMainThread(String event) {
		// The preference is re-read instead of assumed, so the same event both shows and hides the
		// badge.
		if (event.equals("question_comment_new"))newCommentBadge.setVisibility(PreferenceUtil.getBoolean("question_comment_new", false, context) ? View.VISIBLE : View.GONE);
	}

}
