/*
 * Shows a screen titled "提示" whose single TextView displays the "tips" string extra of the
 * starting intent.
 */
package com.callatra.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.callatra.R;

public class TipsActivity extends BaseAactivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips);
		initBackTitle("提示");
		initView();
	}
	
	private void initView(){
		TextView tv=(TextView) findViewById(R.id.tips_tv);
		tv.setText(getIntent().getStringExtra("tips"));
	}

}
