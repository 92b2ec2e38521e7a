/*
 * Bottom-anchored dialog with four option buttons and a cancel button. Each option reports its own
 * number to DialogSelectImage.selectPicListener, then closes the dialog; the button labels come
 * from the layout.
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
import com.callatra.utils.ScreenUtil;

public class DialogReport extends AlertDialog implements View.OnClickListener {

	private Context context;
	private Window window = null;
	private String title;
	private DialogSelectImage.selectPicListener picListener;

	public DialogReport(Context context ,String title ,DialogSelectImage.selectPicListener picListener) {
		super(context);
		this.title=title;
		this.context = context;
		this.picListener = picListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_report);
		
		window = getWindow();
		window.setWindowAnimations(R.style.popupAnimation);
        window.setGravity(Gravity.BOTTOM);
        // The context is cast to an Activity to read the screen width, so it must be one; the
        // dialog spans the full width.
        int width = ScreenUtil.getScreenWidth((Activity)context);
        window.setLayout(width, LayoutParams.WRAP_CONTENT);

		findViewById(R.id.button_1).setOnClickListener(this);
		findViewById(R.id.button_2).setOnClickListener(this);
		findViewById(R.id.button_3).setOnClickListener(this);
		findViewById(R.id.button_4).setOnClickListener(this);
		findViewById(R.id.button_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// button_1 to button_4 map to codes 1 to 4 in order, e.g. button_3 sends 3; the listener
		// runs before dismiss(), and cancel sends nothing.
		case R.id.button_1:
			picListener.selectGetPicType(1);
			dismiss();
			break;
		case R.id.button_2:
			picListener.selectGetPicType(2);
			dismiss();
			break;
		case R.id.button_3:
			picListener.selectGetPicType(3);
			dismiss();
			break;
		case R.id.button_4:
			picListener.selectGetPicType(4);
			dismiss();
			break;
		case R.id.button_cancle:
			dismiss();
			break;
		}
	}
}
