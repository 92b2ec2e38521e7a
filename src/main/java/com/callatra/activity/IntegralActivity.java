/*
 * Shows the static earn-points page layout under a title bar whose left button closes the page.
 */
package com.callatra.activity;

import android.os.Bundle;

import com.callatra.R;

public class IntegralActivity extends BaseAactivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		initBackTitle("赚取积分");
	}

}
