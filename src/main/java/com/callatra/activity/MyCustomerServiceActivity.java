/*
 * Shows a customer-service contact screen whose rows share one click listener. The phone row opens
 * the dialer, and the two online rows open a chat through the mqq URI scheme, falling back to a
 * toast when nothing can open it.
 */
package com.callatra.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.callatra.R;

public class MyCustomerServiceActivity extends BaseActivity {
	
	//--Controls--
	public RelativeLayout phoneLayout; //电话客服
	public RelativeLayout onlineLayout1; //在线客服1
	public RelativeLayout onlineLayout2; //在线客服2
	public RelativeLayout qqLayout; //QQ
	
	
	@Override
	public void initContentView() {
		this.setTitleText("我的客服");
		setContentView(R.layout.activity_mycustomerservice);
	}

	@Override
	public void onEventMainThread(String action) {
		
	}

	@Override
	public void findViews() {
		// The fields are public and filled here, so setListeners must run after findViews or it
		// would dereference null.
		phoneLayout = (RelativeLayout) findViewById(R.id.yjyphone);
		onlineLayout1 = (RelativeLayout) findViewById(R.id.yjyonline1);
		onlineLayout2 = (RelativeLayout) findViewById(R.id.yjyonline2);
		qqLayout = (RelativeLayout) findViewById(R.id.yjyqq);
	}

	@Override
	public void setListeners() {
		phoneLayout.setOnClickListener(contactClickListener);
		onlineLayout1.setOnClickListener(contactClickListener);
		onlineLayout2.setOnClickListener(contactClickListener);
		qqLayout.setOnClickListener(contactClickListener);
	}
	View.OnClickListener contactClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yjyphone: //打电话
				// ACTION_DIAL only fills in the number in the dialer. It needs no call permission,
				// and the user still has to press call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-55501234"));  
				startActivity(intent);
				break;
			case R.id.yjyonline1: //QQ:1
				// startActivity throws when no installed app handles the mqq scheme; the broad
				// catch turns that into the install-QQ toast.
				try {
					Intent qqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqq://im/chat?chat_type=wpa&uin=1000000001"));
					startActivity(qqIntent);
				} catch (Exception e) {
					showToast("请安装手机QQ");
				}
				break;
			case R.id.yjyonline2: //QQ:2
				try {
					Intent qqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqq://im/chat?chat_type=wpa&uin=1000000002"));
					startActivity(qqIntent);
				} catch (Exception e) {
					showToast("请安装手机QQ");
				}
				break;
			}
		}
	};
}
