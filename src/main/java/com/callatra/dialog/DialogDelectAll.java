/*
 * Bottom-anchored sheet with one action button and a cancel button. The action reports code 2
 * through the DialogSelectImage.selectPicListener interface, then closes. The constructors store a
 * button title and whether to show an extra tip row, and onCreate applies both to the layout.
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
import android.widget.Button;

import com.callatra.R;
import com.callatra.utils.ScreenUtil;

public class DialogDelectAll extends AlertDialog implements View.OnClickListener {

	private Context context;
	private Window window = null;
	private String title;
	private Button btn;
	/**
	 * Stays false unless the four-argument constructor passes true; when it is true, onCreate
	 * makes the tip view and its divider line visible.
	 */
	private boolean haveTip=false;
	private DialogSelectImage.selectPicListener picListener;

	public DialogDelectAll(Context context ,String title ,DialogSelectImage.selectPicListener picListener) {
		super(context);
		this.title=title;
		this.context = context;
		this.picListener = picListener;
	}
	
	public DialogDelectAll(Context context ,String title ,DialogSelectImage.selectPicListener picListener,boolean haveTip) {
		super(context);
		this.title=title;
		this.context = context;
		this.picListener = picListener;
		this.haveTip = haveTip;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delectall);
		btn=(Button) findViewById(R.id.dialog_delectAll_delect);
		// A null title keeps the layout's own button text; any other value, even an empty string,
		// replaces it.
		if (title!=null) {
			btn.setText(title);
		}
		if (haveTip) {
			findViewById(R.id.dialog_delectAll_tip).setVisibility(View.VISIBLE);
			findViewById(R.id.line_tip).setVisibility(View.VISIBLE);
		}
		window = getWindow();
		window.setWindowAnimations(R.style.popupAnimation);
        window.setGravity(Gravity.BOTTOM);
        // The cast requires an Activity context; the sheet spans the screen width and wraps its
        // height.
        int width = ScreenUtil.getScreenWidth((Activity)context);
        window.setLayout(width, LayoutParams.WRAP_CONTENT);

		btn.setOnClickListener(this);
		findViewById(R.id.dialog_delectAll_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_delectAll_delect:
			// Code 2 is the only value this dialog sends, and the listener runs before dismiss();
			// cancel closes without calling the listener.
			picListener.selectGetPicType(2);
			dismiss();
			break;
		case R.id.dialog_delectAll_cancle:
			dismiss();
			break;
		}
	}
}
