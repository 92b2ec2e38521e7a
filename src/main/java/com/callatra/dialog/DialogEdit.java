/*
 * Collects a comment in a bottom-anchored dialog and passes the typed text to
 * onDialogClickListener. onCreate sizes the window, labels the heading as a reply to the given
 * title and asks for the soft keyboard. Cancel hides the keyboard and closes. OK rejects empty
 * input with a toast; otherwise it hands the text back and closes.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callatra.R;
import com.callatra.interfaceclass.onDialogClickListener;
import com.callatra.utils.ScreenUtil;

public class DialogEdit extends AlertDialog {

	private Context context;
	private Window window = null;
	private TextView tv_title;
	private EditText et_comment;
	private String title;
	private onDialogClickListener clickListener;

	public DialogEdit(Context context,String title,onDialogClickListener clickListener) {
		super(context);
		this.title=title;
		this.context = context;
		this.clickListener = clickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit);
		window = getWindow();
		window.setWindowAnimations(R.style.popupAnimation);
		window.setGravity(Gravity.BOTTOM);
		int width = ScreenUtil.getScreenWidth((Activity) context);
		window.setLayout(width, LayoutParams.WRAP_CONTENT);

		tv_title = (TextView) findViewById(R.id.dialog_edit_tv_title);
		et_comment = (EditText) findViewById(R.id.dialog_edit_et_comment);
		// A null or empty title leaves the layout's default heading; otherwise "回复" is put in
		// front of the title, e.g. the title "abc" gives "回复abc".
		if (title !=null && !title.equals("")) {
			tv_title.setText("回复" +title);
		}
		// Let the edit text bring up the soft keyboard
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		findViewById(R.id.dialog_edit_btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// peekDecorView() returns null if the decor view has not been created yet,
						// so the keyboard is hidden only when there is a window token to hide it
						// from.
						View view = getWindow().peekDecorView();
						if (view != null) {
							InputMethodManager inputmanger  = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
						dismiss();
					}
				});
		findViewById(R.id.dialog_edit_btn_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only zero-length text is rejected, so text made of spaces still reaches
						// the listener. On rejection, a toast says the comment can't be empty and
						// the dialog stays open.
						if (et_comment.getText().toString().length() == 0) {
							Toast.makeText(context, "评论内容不能为空", 500).show();
						} else {
							clickListener.onclickStringBack(et_comment.getText().toString());
							dismiss();
						}
					}
				});
	}
}
