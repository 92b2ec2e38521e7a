/*
 * Shows a full-screen prompt with the text passed in the "content" extra and two choices. Confirm
 * opens MyServerActivity and closes this screen; cancel only closes it. The action bar is hidden
 * and swipe-back is off.
 */
package com.callatra.activity;

import android.view.View;
import android.widget.TextView;

import com.callatra.R;

public class RewardPromptActivity extends BaseActivity {

	private TextView tv_content,tv_sure,tv_cancel;
   @Override
public void onEventMainThread(String id) {

	}

	@Override
	public void initLayout() {
		actionBar.hide();
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_reward_prompt);
		
	}

	@Override
	public void initListeners() {
		tv_sure.setOnClickListener(clickListener);
		tv_cancel.setOnClickListener(clickListener);
	}

	@Override
	public void initViews() {
		tv_content=(TextView) findViewById(R.id.tv_content);
		tv_sure=(TextView) findViewById(R.id.tv_sure);
		tv_cancel=(TextView) findViewById(R.id.tv_cancel);
		tv_content.setText(getIntent().getStringExtra("content"));
	}
	
	/**
	 * One listener serves both buttons and tells them apart by view id. Calling finish() after
	 * openActivity keeps the prompt from reappearing when the user goes back.
	 */
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_sure:
				openActivity(MyServerActivity.class);
				finish();
				break;
			case R.id.tv_cancel:
				finish();
				break;

			default:
				break;
			}
		}
	};
	

}
