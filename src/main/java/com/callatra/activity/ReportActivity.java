/*
 * Lets the user pick report reasons with four check boxes and type a note of at most 50
 * characters, with a live count of the characters left. Together, the check box listeners keep at
 * least one box checked; checkBox1 is checked in initViews. The title bar submit button only shows
 * a success toast.
 */
package com.callatra.activity;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.callatra.R;

public class ReportActivity extends BaseActivity {
	private CheckBox checkBox1, checkBox2, checkBox3, checkBox4;
	private EditText et_report;
	private TextView et_content_num;

	@Override
	public void onEventMainThread(String id) {

	}

	@Override
	public void initLayout() {
		setTitleText("举报");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("提交");
		setContentView(R.layout.activity_report);
	}

	@Override
	public void initListeners() {
		// Each listener reverses an uncheck that would leave no box checked. For example, if
		// checkBox1 is cleared while 2, 3 and 4 are clear, it is checked again. Several boxes may
		// be checked at once.
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == false
						&& checkBox2.isChecked() == false
						&& checkBox3.isChecked() == false
						&& checkBox4.isChecked() == false) {
					checkBox1.setChecked(true);
				}
			}
		});
		checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == false
						&& checkBox1.isChecked() == false
						&& checkBox3.isChecked() == false
						&& checkBox4.isChecked() == false) {
					checkBox2.setChecked(true);
				}
			}
		});
		checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == false
						&& checkBox2.isChecked() == false
						&& checkBox1.isChecked() == false
						&& checkBox4.isChecked() == false) {
					checkBox3.setChecked(true);
				}
			}
		});
		checkBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == false
						&& checkBox2.isChecked() == false
						&& checkBox3.isChecked() == false
						&& checkBox1.isChecked() == false) {
					checkBox4.setChecked(true);
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showToast("提交成功");
			}
		});

		et_report.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The allowance is 50 minus the current length. At 51 characters it is -1 and the
				// text is cut back.
				int canEditCount = 50 - s.length();
				if (canEditCount < 0) {
					showToast("超出可输入的字数");
					// Removes only the final character, even if the overflow was typed mid-text.
					// Because setText fires this watcher again, a paste reaching 53 characters is
					// cut 53, 52, 51, 50, with the toast shown at each step.
					et_report.setText(s.toString().substring(0, s.length() - 1));
					// Puts the cursor back at the end of the shortened text.
					et_report.setSelection(et_report.getText().toString()
							.length());
				} else {
					String content = "当前可输入<font color='red'>" + canEditCount
							+ "</font>字";
					// The count is rendered through Html.fromHtml so the number appears in red.
					et_content_num.setText(Html.fromHtml(content));
				}
			}
		});

	}

	@Override
	public void initViews() {
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
		et_report = (EditText) findViewById(R.id.et_report);
		et_content_num = (TextView) findViewById(R.id.et_content_num);
		checkBox1.setChecked(true);
		// Shows the full 50 allowance before any typing, as the watcher would for empty text.
		et_content_num
				.setText(Html.fromHtml("当前可输入<font color='red'>50</font>字"));
	}

}
