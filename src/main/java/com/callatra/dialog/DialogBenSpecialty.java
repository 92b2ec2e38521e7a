/*
 * Lets the user pick one specialty from a fixed list on a single wheel in a bottom-anchored
 * dialog, and returns the chosen text through onDialogClickListener. The inner adapter feeds datas
 * to the wheel, so a row's index is also its array index. OK reads the wheel's current index back
 * into datas, while cancel only closes.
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

public class DialogBenSpecialty extends AlertDialog implements View.OnClickListener {
	private Context context;
	private Window window = null;
	private WheelView wheelView;
	private onDialogClickListener clickListener;
	/**
	 * The wheel shows these entries in this order; the trailing comma adds no element, so there
	 * are 15 choices, at indexes 0 to 14.
	 */
	private String[] datas = new String[]{"临床医学","临床医学（检验）","临床医学（麻醉）","临床医学（影像）","临床医学（放射）","临床医学（精神）","临床医学（儿科）","基础医学","口腔医学","预防医学","中医学","法医学","护理学","药学","其他专业",};

	public DialogBenSpecialty(Context context,onDialogClickListener clickListener) {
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
	 * The count comes from datas.length and each row's text from datas[index], so the wheel only
	 * offers indexes that exist in the array.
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
			// The wheel's current index picks the string, e.g. index 2 sends datas[2]; the
			// listener is called before dismiss().
			clickListener.onclickStringBack(datas[wheelView.getCurrentItem()]);
			dismiss();
			break;
		}
	}
}
