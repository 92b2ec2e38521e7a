/*
 * Centred share dialog with six target buttons and a close button. Each target passes a fixed int
 * to onDialogShareClickListener, then dismisses; close only dismisses. The window is sized to nine
 * tenths of the screen width, measured through the Activity passed in.
 */
package com.callatra.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.callatra.R;
import com.callatra.interfaceclass.onDialogShareClickListener;
import com.callatra.utils.ScreenUtil;

public class DialogShare extends AlertDialog implements View.OnClickListener {

	private Context context;
	private Window window = null;
	private onDialogShareClickListener clickListener;

	public DialogShare(Context context,onDialogShareClickListener clickListener) {
		super(context);
		this.context = context;
		this.clickListener = clickListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		
		window = getWindow();
		// Unlike the bottom sheets, this window is centred and sets no window animation.
		window.setGravity(Gravity.CENTER);
        int width = ScreenUtil.getScreenWidth((Activity)context);
        // Integer division runs first, so the remainder is dropped: 1080 px gives 108*9 = 972, and
        // 1085 px also gives 972.
        window.setLayout((width/10)*9, LayoutParams.WRAP_CONTENT);

		findViewById(R.id.dialog_share_btn_wxcircle).setOnClickListener(this);
		findViewById(R.id.dialog_share_btn_sina).setOnClickListener(this);
		findViewById(R.id.dialog_share_btn_renren).setOnClickListener(this);
		findViewById(R.id.dialog_share_btn_qzone).setOnClickListener(this);
		findViewById(R.id.dialog_share_btn_tx).setOnClickListener(this);
		findViewById(R.id.dialog_share_btn_wechat).setOnClickListener(this);
		findViewById(R.id.dialog_share_btn_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Codes follow the button order: wxcircle 0, sina 1, renren 2, qzone 3, tx 4, wechat 5.
		// The listener must map these same numbers, and it runs before dismiss().
		case R.id.dialog_share_btn_wxcircle:
			clickListener.onclickIntBack(0);
			dismiss();
			break;
		case R.id.dialog_share_btn_sina:
			clickListener.onclickIntBack(1);
			dismiss();
			break;
		case R.id.dialog_share_btn_renren:
			clickListener.onclickIntBack(2);
			dismiss();
			break;
		case R.id.dialog_share_btn_qzone:
			clickListener.onclickIntBack(3);
			dismiss();
			break;
		case R.id.dialog_share_btn_tx:
			clickListener.onclickIntBack(4);
			dismiss();
			break;
		case R.id.dialog_share_btn_wechat:
			clickListener.onclickIntBack(5);
			dismiss();
			break;
		case R.id.dialog_share_btn_close:
			dismiss();
			break;
		}
	}
}
