/*
 * Shows the static about page layout under a title bar whose left button closes the page.
 */
package com.callatra.activity;

import android.os.Bundle;

import com.callatra.R;

public class AboutActivity extends BaseAactivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initBackTitle("关于我们");
	}

}
