/*
 * Lets the user pick a specialty from a longer fixed list on a single wheel in a bottom-anchored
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

public class DialogYanSpecialty extends AlertDialog implements View.OnClickListener {

	private Context context;
	private Window window = null;
	private WheelView wheelView;
	private onDialogClickListener clickListener;
	/**
	 * 33 entries at indexes 0 to 32; the trailing comma adds no element. The entry at index 20
	 * ends with a space, and the listener receives it with that space.
	 */
	private String[] datas = new String[]{"内科学（心血管）","内科学（血液）","内科学（消化）","内科学（呼吸）","内科学（内分泌）","内科学（肾病）","内科学（风湿）","内科学（传染）","外科学（普外）","外科学（骨外）","外科学（泌尿外）","外科学（胸心外）","外科学（神外）","外科学（整形）","外科学（烧伤）","外科学（野战外）","妇产科学","儿科学","神经病学","眼科学","耳鼻咽喉科学 ","肿瘤学","影像医学与核医学","皮肤病与性病学","临床检验诊断学","精神病与精神卫生学","康复医学与理疗学","运动医学","麻醉学","急诊医学","老年医学","基础医学","其他专业",};
	
	public DialogYanSpecialty(Context context,onDialogClickListener clickListener) {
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
			// The wheel's current index picks the string, e.g. index 17 sends datas[17]; the
			// listener is called before dismiss().
			clickListener.onclickStringBack(datas[wheelView.getCurrentItem()]);
			dismiss();
			break;
		}
	}
}
