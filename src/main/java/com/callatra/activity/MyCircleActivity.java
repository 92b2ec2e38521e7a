/*
 * Shows the "my circle" menu with four entries and a badge for new comments. The badge follows the
 * stored "circle_comment_new" flag, which is read when the views are found and read again whenever
 * the event bus delivers that same action. Each entry opens its screen only if checkLogin returns
 * true. The comments entry clears the flag, broadcasts the action so listeners refresh, and hides
 * the badge before opening.
 */
package com.callatra.activity;

import lib.event.bus.EventNotifier;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.psygarden.activity.MyCollectTopicsActivity;
import com.example.psygarden.activity.MyTopicsActivity;
import com.example.psygarden.activity.ReplyTopicsActivity;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.util.NewCommentMark;

public class MyCircleActivity extends BaseActivity {
	
	private ImageView commentBadge; //评论徽章
	
	@Override
	public void initContentView() {
		this.setTitleText("我的圈子");
		setContentView(R.layout.activity_my_circle);
	}

	@Override
	public void onEventMainThread(String action) {
		// The flag is read again instead of relying on the event itself. After the comments tab
		// clears it and posts this action, the badge here turns GONE.
		if (action.equals("circle_comment_new")) { //用户有新评论
			commentBadge.setVisibility(PreferenceUtil.getBoolean("circle_comment_new", false, context) ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void findViews() {
		commentBadge = (ImageView) findViewById(R.id.iv_tv_3_new);
		// The badge is only made visible here; otherwise it keeps the visibility set in the
		// layout.
		if (PreferenceUtil.getBoolean("circle_comment_new", false, context)) { //用户有新评论
           	commentBadge.setVisibility(View.VISIBLE);
        }
		NewCommentMark.check(context, "circle");
	}

	@Override
	public void setListeners() {
		this.findViewById(R.id.tv_1).setOnClickListener(onTabClickListener);//我发表的帖子
		this.findViewById(R.id.tv_2).setOnClickListener(onTabClickListener);//我回复的帖子
		this.findViewById(R.id.tv_3).setOnClickListener(onTabClickListener);//我的评论
		this.findViewById(R.id.tv_4).setOnClickListener(onTabClickListener);//收藏的帖子
	}
	
	View.OnClickListener onTabClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Entries 2 and 3 both open ReplyTopicsActivity and differ only in reply_type, "1" for
			// replies and "2" for comments. Entry 3 passes no title.
			case R.id.tv_1: //我发表的帖子
				if (checkLogin()) {
					Intent intent = new Intent();
				    intent.putExtra("user_id", PreferenceUtil.getString("user_id", MyCircleActivity.this.context));
				    intent.putExtra("title", "我发表的帖子");
				    intent.setClass(MyCircleActivity.this.context, MyTopicsActivity.class);
				    startActivity(intent);
				}
				break;
			case R.id.tv_2: //我回复的帖子
				if (checkLogin()) {
					Intent intent = new Intent();
				    intent.setClass(MyCircleActivity.this.context, ReplyTopicsActivity.class);
				    intent.putExtra("user_id", PreferenceUtil.getString("user_id", MyCircleActivity.this.context));
   				    intent.putExtra("reply_type", "1");
				    intent.putExtra("title", "我回复的帖子");
				    startActivity(intent);
				}
				break;
			case R.id.tv_3: //我的评论
				if (checkLogin()) {
					// The flag is cleared before the event is posted, so any listener that reads
					// it when the event arrives sees false.
					PreferenceUtil.putBoolean("circle_comment_new", false, MyCircleActivity.this.context);
					//发送通知
					EventNotifier.getDefault().post("circle_comment_new");
					commentBadge.setVisibility(View.GONE);
					Intent intent = new Intent();
				    intent.setClass(MyCircleActivity.this.context, ReplyTopicsActivity.class);
				    intent.putExtra("user_id", PreferenceUtil.getString("user_id", MyCircleActivity.this.context));
				    intent.putExtra("reply_type", "2");
				    startActivity(intent);
				}
				break;
			case R.id.tv_4: //收藏的帖子
				if (checkLogin()) {
					Intent intent = new Intent();
				    intent.setClass(MyCircleActivity.this.context, MyCollectTopicsActivity.class);
				    startActivity(intent);
				}
				break;
			}
		}
	};
}
