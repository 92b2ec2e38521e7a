/*
 * Shows the "my course" menu; each of the five entries opens its own screen through openActivity,
 * with no extras.
 */
package com.callatra.activity;

import android.view.View;

import com.callatra.R;

public class MyCourseActivity extends BaseActivity {

	@Override
	public void initContentView() {
		this.setTitleText("我的课程");
		setContentView(R.layout.activity_my_course);
	}

	@Override
	public void onEventMainThread(String action) {
		
	}

	@Override
	public void findViews() {
		
	}

	@Override
	public void setListeners() {

		// All five entries share menuClickListener, which dispatches on the clicked view's id.
		this.findViewById(R.id.tv_purchase).setOnClickListener(menuClickListener);
		this.findViewById(R.id.tv_myserver).setOnClickListener(menuClickListener);

		this.findViewById(R.id.tv_myorder).setOnClickListener(menuClickListener);
		this.findViewById(R.id.tv_invitation_code).setOnClickListener(menuClickListener);
		this.findViewById(R.id.tv_service).setOnClickListener(menuClickListener);
	}
	
	View.OnClickListener menuClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_purchase: //购买课程
				openActivity(PurchaseCourseActivity.class);
				break;
			case R.id.tv_myorder: //我的订单
				openActivity(MyOrderActivity.class);
				break;
			case R.id.tv_myserver: //我的服务
				openActivity(MyServerActivity.class);
				break;
			case R.id.tv_invitation_code: //邀请码激活
				openActivity(MyInvitationCodeActivity.class);
				break;
			// Opens the contact screen, MyCustomerServiceActivity.
			case R.id.tv_service:
				openActivity(MyCustomerServiceActivity.class);
				break;
			}
		}
	};

}
