/*
 * Lets the user pick a sex on a single wheel in a bottom-anchored dialog and returns the chosen
 * text through onDialogClickListener. The inner adapter feeds datas to the wheel, so a row's index
 * is also its array index. OK reads the wheel's current index back into datas, while cancel only
 * closes.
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
import com.callatra.interfaceclass.onDialogClickListener;
import com.callatra.utils.ScreenUtil;
import com.callatra.wheel.AbstractWheelTextAdapter;
import com.callatra.wheel.WheelView;

public class DialogSex extends AlertDialog implements View.OnClickListener {
	private WheelView wheelView;
	private Context context;
	private Window window = null;
	private onDialogClickListener clickListener;
	/**
	 * Two entries at indexes 0 and 1; the trailing comma adds no element.
	 */
	private String[] datas = new String[]{"男","女",};
	
	public DialogSex(Context context,onDialogClickListener clickListener) {
		super(context);
		this.context = context;
		this.clickListener = clickListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_one_wheel);
		window = getWindow();
		window.setWindowAnimations(R.style.popupAnimation);
        window.setGravity(Gravity.BOTTOM);
        // The context is cast to an Activity to read the screen width, so it must be one; the
        // dialog spans the full width and wraps its height.
        int width = ScreenUtil.getScreenWidth((Activity)context);
        window.setLayout(width, LayoutParams.WRAP_CONTENT);
        wheelView = (WheelView) findViewById(R.id.dialog_one_wheel);
		  wheelView.setDrawShadows(false);
	      wheelView.setVisibleItems(5);
	      wheelView.setWheelBackground(context.getResources().getColor(R.color.transparent));
	      wheelView.setViewAdapter(new myAdapter(context));
        findViewById(R.id.dialog_one_wheel_ok).setOnClickListener(this);
		findViewById(R.id.dialog_one_wheel_cancel).setOnClickListener(this);
	}
	
	/**
	 * The count comes from datas.length and each row's text from datas[index], so the wheel can
	 * only land on index 0 or 1.
	 */
	public class myAdapter extends AbstractWheelTextAdapter {
		protected myAdapter(Context context) {
			super(context);
		}
		@Override
		public int getItemsCount() {
			return datas.length;
		}
		@Override
		protected CharSequence getItemText(int index) {
			return datas[index];
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_one_wheel_cancel:
			dismiss();
			break;
		case R.id.dialog_one_wheel_ok:
			// The wheel's current index picks the string, e.g. index 1 sends datas[1]; the
			// listener is called before dismiss().
			clickListener.onclickStringBack(datas[wheelView.getCurrentItem()]);
			dismiss();
			break;
		}
	}
}
