/*
 * Offers a bottom-anchored choice between picking an existing picture and taking one with the
 * camera, and reports the choice as an int through the nested selectPicListener. DialogDelectAll
 * and DialogReport use the same interface, each with its own codes.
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

public class DialogSelectImage extends AlertDialog implements View.OnClickListener {

	private Context context;
	private Window window = null;
	private selectPicListener picListener;

	public DialogSelectImage(Context context ,selectPicListener picListener) {
		super(context);
		this.context = context;
		this.picListener = picListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selectimage);
		window = getWindow();
		window.setWindowAnimations(R.style.popupAnimation);
        window.setGravity(Gravity.BOTTOM);
        // The cast requires an Activity context; the window takes the full screen width and wraps
        // its height.
        int width = ScreenUtil.getScreenWidth((Activity)context);
        window.setLayout(width, LayoutParams.WRAP_CONTENT);

	    findViewById(R.id.dialog_selectimage_pic).setOnClickListener(this); 
        findViewById(R.id.dialog_selectimage_camera).setOnClickListener(this);
        findViewById(R.id.dialog_selectimage_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The camera button sends 2 and the picture button sends 1; cancel closes without a
		// callback.
		case R.id.dialog_selectimage_camera:
			picListener.selectGetPicType(2);
			dismiss();
			break;
		case R.id.dialog_selectimage_pic:
			picListener.selectGetPicType(1);
			dismiss();
			break;
		case R.id.dialog_selectimage_cancle:
			dismiss();
			break;
		}
	}

	/**
	 * Receives one int per chosen action; what each value means depends on which dialog sends it.
	 */
	public interface selectPicListener {
		public void selectGetPicType(int type);
	}
}
