/*
 * Shows the common-questions screen: inflates its layout, runs the empty initView hook, then sets
 * the back-bar title.
 */
package com.callatra.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.callatra.R;

public class AllQuestionActivity extends BaseAactivity{
    private WebView mMessageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_question);
		initView();
		initBackTitle("常见问题");
	}
	public void initView(){
	}

}
