/*
 * Shows and edits the signed-in user's profile: avatar, sex, current school and major, target
 * school and major, and exam time. initViews fills the text views and the private id fields from
 * PreferenceUtil and calls fetchProfileData, which fills five option lists from the server. The
 * action-bar right button switches between browse mode and edit mode. In edit mode, row clicks
 * open picker dialogs whose confirm buttons write both the shown label and the matching id field.
 * Leaving edit mode calls saveProfile, which posts the id fields and then writes them back to
 * preferences, or returns to edit mode on failure. Avatar changes start from a popup, and the
 * ImagePickListener callbacks save the picked bitmap and call uploadAvatar.
 */
package com.callatra.activity;

import lib.event.bus.EventNotifier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.actionbarsherlock.widget.wheelview.OnWheelChangedListener;
import com.actionbarsherlock.widget.wheelview.WheelView;
import com.actionbarsherlock.widget.wheelview.adapter.ArrayWheelAdapter;
import com.callatra.http.Response;
import com.android.volley.VolleyError;
import com.example.psygarden.view.LoopView;
import com.example.psygarden.view.PagePickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.R;
import com.callatra.http.HttpClient;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.util.ClickUtil;
import com.callatra.util.ImageUtil;
import com.callatra.util.LogUtil;
import com.callatra.util.photo.BitmapUtil;
import com.callatra.util.photo.ImagePickListener;
import com.callatra.util.photo.PhotoIntentHelper;
import com.callatra.util.photo.PhotoPickOptions;
import com.callatra.utils.SaveUserData;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ImagePickListener for PhotoIntentHelper: it supplies photoPickOptions, starts
 * intents for it and receives the cropped or chosen image.
 */
public class PersonalInfoEditActivity extends BaseActivity implements ImagePickListener{

	/**
	 * File path of the last picked avatar, written by onPhotoCropped or onPhotoChosen just before
	 * uploadAvatar reads it; it stays empty until a photo is picked.
	 */
	private String avatarPath = "";
	
	/**
	 * Changed only by toggleEditMode and by the success branch of saveProfile; every handled row
	 * click except the right button does nothing unless it is 2.
	 */
	private int editMode = 1;// 1表示浏览模式 2表示编辑模式
	
	/**
	 * Built on the first showPhotoPopup call and reused afterwards, so its click listeners are
	 * attached once.
	 */
	private PopupWindow photoPopup;
	/**
	 * Created in initLayout; reset and set to crop-on, compress-off before each camera or gallery
	 * intent, handed to the helper through getPhotoPickOptions, and read again in onPhotoCropped.
	 */
	PhotoPickOptions photoPickOptions;
	//头像
	private ImageView ivPhoto;
	/**
	 * Bound in initViews. The pickers write the value views, toggleEditMode recolours them, and
	 * saveProfile reads their text as the display names it stores; tvNickname is only filled from
	 * preferences.
	 */
	private TextView tvNickname;
	private TextView tvSex;
	private TextView tvUniversity;
	private TextView tvUniversityMajor;
	private TextView tvExamsUniversity;
	private TextView tvExamsMajor;
	private TextView tvExamsTime;
	
	/**
	 * Ids sent by saveProfile. They start from preferences in initViews and are overwritten by
	 * picker confirm buttons; an empty string means nothing was cached or picked.
	 */
	private String examNowId = "";
	private String examNowMajorId = "";
	private String examTargetId = "";
	private String examTargetMajorId = "";
	private String examTime = "";
	/**
	 * "1" for the first sex option and "2" for the second, as set by both single-level pickers.
	 */
	private String sex = "";

	/**
	 * Each entry is a province map with "province_id", "title" and "school", a list of maps
	 * holding "school_id" and "title". fetchProfileData fills it, and this class only ever appends
	 * to it.
	 */
	private List<Map<String, Object>> targetSchools = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> nowSchools = new ArrayList<Map<String, Object>>();
	/**
	 * Each entry holds "major_id" and "title"; pickers show the title and save the id.
	 */
	private List<Map<String, Object>> targetMajors = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> nowMajors = new ArrayList<Map<String, Object>>();
	/**
	 * Plain strings, shown as-is and also sent as exam_time.
	 */
	private List<String> examTimes = new ArrayList<String>();

	/**
	 * photoPickOptions is created here so it exists before any popup or photo callback uses it;
	 * the right button starts with the browse-mode label that toggleEditMode restores.
	 */
	@Override
	public void initLayout() {
		photoPickOptions = new PhotoPickOptions(this);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("修改");
		setTitleText("个人资料");
		setContentView(R.layout.activity_personal_info_edit);
	}

	/**
	 * All rows share clickListener, which dispatches on the clicked view's id.
	 */
	@Override
	public void initListeners() {
		rightButton.setOnClickListener(clickListener);
		findViewById(R.id.llay_photo).setOnClickListener(clickListener);
		findViewById(R.id.llay_nickname).setOnClickListener(clickListener);
		findViewById(R.id.llay_sex).setOnClickListener(clickListener);
		findViewById(R.id.llay_university).setOnClickListener(clickListener);
		findViewById(R.id.llay_university_major).setOnClickListener(clickListener);
		findViewById(R.id.llay_exams_university).setOnClickListener(clickListener);
		findViewById(R.id.llay_exams_major).setOnClickListener(clickListener);
		findViewById(R.id.llay_exams_time).setOnClickListener(clickListener);
		findViewById(R.id.rl_modify_pwd).setOnClickListener(clickListener);
	}

	/**
	 * Picker type codes: showPagePicker takes 1 exam time, 2 current major, 3 target major, 4 sex;
	 * showSchoolPagePicker takes 1 current school, 2 target school. llay_nickname is registered
	 * but has no case, so it falls to default.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_actionbar_right:
				toggleEditMode();
				break;
			case R.id.rl_modify_pwd:
				// Opens ForgetPassword with extra "type" = 2, and only in edit mode.
				if(editMode == 2){
					Intent intent = new Intent();
					intent.setClass(context, ForgetPassword.class);
					intent.putExtra("type", 2);
					startActivity(intent);
				}
				break;
			case R.id.llay_photo:
				if(editMode == 2){
					showPhotoPopup(view);
				}
				break;
			case R.id.llay_sex:
				if(editMode == 2){
					showPagePicker(4);
				}
				break;
			case R.id.llay_university:
				// The size checks keep pickers from opening before fetchProfileData has filled a
				// list, since the school pickers read element 0 directly.
				if(editMode == 2 && nowSchools.size() > 0){
					showSchoolPagePicker(1);
				}
				break;
			case R.id.llay_university_major:
				if(editMode == 2 && nowMajors.size() > 0){
					showPagePicker(2);
				}
				break;
			case R.id.llay_exams_university:
				if(editMode == 2 && targetSchools.size() > 0){
					showSchoolPagePicker(2);
					
				}
				break;
			case R.id.llay_exams_major:
				if(editMode == 2 && targetMajors.size() > 0){
					showPagePicker(3);
				}
				break;
			case R.id.llay_exams_time:
				if(editMode == 2 && examTimes.size() > 0){
					showPagePicker(1);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 切换编辑模式和浏览模式
	 */
	private void toggleEditMode(){
		// Entering edit mode shows the eight arrow icons and turns labels and values black.
		// Leaving sets editMode to 1 and grays them before calling saveProfile. Because editMode
		// is already 1 when saveProfile's failure paths run, their toggleEditMode call takes this
		// first branch and returns to edit mode without saving again.
		if(editMode == 1){
			editMode = 2;
			rightButton.setText("保存");
			
			findViewById(R.id.iv_arrow1).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_arrow3).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_arrow4).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_arrow5).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_arrow6).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_arrow7).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_arrow8).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_arrow9).setVisibility(View.VISIBLE);
			
			tvSex.setTextColor(getResources().getColor(R.color.black));
			tvUniversity.setTextColor(getResources().getColor(R.color.black));
			tvUniversityMajor.setTextColor(getResources().getColor(R.color.black));
			tvExamsUniversity.setTextColor(getResources().getColor(R.color.black));
			tvExamsMajor.setTextColor(getResources().getColor(R.color.black));
			tvExamsTime.setTextColor(getResources().getColor(R.color.black));
			
			((TextView)findViewById(R.id.tv_photo_str)).setTextColor(getResources().getColor(R.color.black));
			((TextView)findViewById(R.id.tv_sex_str)).setTextColor(getResources().getColor(R.color.black));
			((TextView)findViewById(R.id.tv_university_str)).setTextColor(getResources().getColor(R.color.black));
			((TextView)findViewById(R.id.tv_university_major_str)).setTextColor(getResources().getColor(R.color.black));
			((TextView)findViewById(R.id.tv_exams_university_str)).setTextColor(getResources().getColor(R.color.black));
			((TextView)findViewById(R.id.tv_exams_major_str)).setTextColor(getResources().getColor(R.color.black));
			((TextView)findViewById(R.id.tv_exams_time_str)).setTextColor(getResources().getColor(R.color.black));
			((TextView)findViewById(R.id.tv_modify_pwd_str)).setTextColor(getResources().getColor(R.color.black));
		}else{
			editMode = 1;
			rightButton.setText("修改");
			
			findViewById(R.id.iv_arrow1).setVisibility(View.GONE);
			findViewById(R.id.iv_arrow3).setVisibility(View.GONE);
			findViewById(R.id.iv_arrow4).setVisibility(View.GONE);
			findViewById(R.id.iv_arrow5).setVisibility(View.GONE);
			findViewById(R.id.iv_arrow6).setVisibility(View.GONE);
			findViewById(R.id.iv_arrow7).setVisibility(View.GONE);
			findViewById(R.id.iv_arrow8).setVisibility(View.GONE);
			findViewById(R.id.iv_arrow9).setVisibility(View.GONE);
			
			tvSex.setTextColor(getResources().getColor(R.color.gray_light));
			tvUniversity.setTextColor(getResources().getColor(R.color.gray_light));
			tvUniversityMajor.setTextColor(getResources().getColor(R.color.gray_light));
			tvExamsUniversity.setTextColor(getResources().getColor(R.color.gray_light));
			tvExamsMajor.setTextColor(getResources().getColor(R.color.gray_light));
			tvExamsTime.setTextColor(getResources().getColor(R.color.gray_light));
			
			((TextView)findViewById(R.id.tv_photo_str)).setTextColor(getResources().getColor(R.color.gray_light));
			((TextView)findViewById(R.id.tv_sex_str)).setTextColor(getResources().getColor(R.color.gray_light));
			((TextView)findViewById(R.id.tv_university_str)).setTextColor(getResources().getColor(R.color.gray_light));
			((TextView)findViewById(R.id.tv_university_major_str)).setTextColor(getResources().getColor(R.color.gray_light));
			((TextView)findViewById(R.id.tv_exams_university_str)).setTextColor(getResources().getColor(R.color.gray_light));
			((TextView)findViewById(R.id.tv_exams_major_str)).setTextColor(getResources().getColor(R.color.gray_light));
			((TextView)findViewById(R.id.tv_exams_time_str)).setTextColor(getResources().getColor(R.color.gray_light));
			((TextView)findViewById(R.id.tv_modify_pwd_str)).setTextColor(getResources().getColor(R.color.gray_light));
			
			// Called after the UI is already back in browse mode; the request's result decides
			// whether it stays there.
			saveProfile();
		}
	}
	
	/**
	 * @function 模拟两级关联选择
	 */
	private String[] firstLevelNames;
	private String[] secondLevelNames;
	/**
	 * Two-wheel dialog: the first wheel lists province titles from nowSchools (type 1) or
	 * targetSchools (type 2), and the second lists that province's schools. It starts on province
	 * 0, and its school list is rebuilt whenever the first wheel changes. Confirm reads both wheel
	 * positions to set the label and the school id.
	 */
	public void showSchoolPicker(int type){
		//整个弹窗的内容视图
		LinearLayout lay = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog_wheel_select, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.getWindow().setGravity(Gravity.BOTTOM);// 设置弹出窗口显示的位置在底部，默认是中间
		dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭对话框
		// show() runs before the window content is replaced with lay, so the AlertDialog's own
		// layout is installed first and does not overwrite lay.
		dialog.show();
		dialog.getWindow().setContentView(lay);
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// The cast truncates: a 1920-pixel-tall display gives a height of 672.
		p.height = (int) (display.getHeight() * 0.35); // 高度设置为屏幕的0.35
		p.width = display.getWidth(); // 宽度设置为屏幕
		dialog.getWindow().setAttributes(p); // 设置生效
		//初始化第一级
		WheelView wheelOne = (WheelView) lay.findViewById(R.id.wheelView_one);
		wheelOne.setVisibleItems(5);
		WheelView wheelTwo = (WheelView) lay.findViewById(R.id.wheelView_two);
		wheelTwo.setVisibility(View.VISIBLE);
		wheelTwo.setVisibleItems(5);
		switch (type) {
		case 1:
			// Requires at least one province, because the second level is built from element 0's
			// school list.
			firstLevelNames = new String[nowSchools.size()];
			for (int i = 0; i < nowSchools.size(); i++) {
				firstLevelNames[i] = nowSchools.get(i).get("title").toString();
			}
			List<Map<String, Object>> nowSchool = (List<Map<String, Object>>) nowSchools.get(0).get("school");
			LogUtil.e(activityName, nowSchool.size()+"");
			secondLevelNames= new String[nowSchool.size()];
			for (int i = 0; i < nowSchool.size(); i++) {
				secondLevelNames[i] = nowSchool.get(i).get("title").toString();
			}
			break;
		case 2:
			firstLevelNames = new String[targetSchools.size()];
			for (int i = 0; i < targetSchools.size(); i++) {
				firstLevelNames[i] = targetSchools.get(i).get("title").toString();
			}
			List<Map<String, Object>> targetSchool = (List<Map<String, Object>>) targetSchools.get(0).get("school");
			secondLevelNames= new String[targetSchool.size()];
			for (int i = 0; i < targetSchool.size(); i++) {
				secondLevelNames[i] = targetSchool.get(i).get("title").toString();
			}
			break;
		default:
			break;
		}
		
		ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(
				context, firstLevelNames, 0);
		wheelOne.setViewAdapter(adapter1);
		// 设置监听
		wheelOne.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
						context, firstLevelNames, newValue);
				wheelOne.setCurrentItem(newValue);
				wheelOne.setViewAdapter(adapter);
				switch (type) {
				case 1:
					List<Map<String, Object>> nowSchool2 = (List<Map<String, Object>>) nowSchools.get(newValue).get("school");
					LogUtil.e(activityName, nowSchool2.size()+"");
					secondLevelNames= new String[nowSchool2.size()];
					for (int i = 0; i < nowSchool2.size(); i++) {
						secondLevelNames[i] = nowSchool2.get(i).get("title").toString();
					}
					break;
				case 2:
					List<Map<String, Object>> targetSchool2 = (List<Map<String, Object>>) targetSchools.get(newValue).get("school");
					secondLevelNames= new String[targetSchool2.size()];
					for (int i = 0; i < targetSchool2.size(); i++) {
						secondLevelNames[i] = targetSchool2.get(i).get("title").toString();
					}
					break;
				default:
					break;
				}
				ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(context, secondLevelNames, 0);
				wheelTwo.setViewAdapter(adapter2);
			}
		});
		//初始化第二级
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				context, secondLevelNames, 0);
		wheelTwo.setViewAdapter(adapter);
		// 设置监听
		wheelTwo.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
						context, secondLevelNames, newValue);
				wheelTwo.setCurrentItem(newValue);
				wheelTwo.setViewAdapter(adapter);
			}
		});
		lay.findViewById(R.id.bt_dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// ClickUtil.isFastClick filters rapid repeated taps; when it returns true,
						// the tap is ignored and the dialog stays open.
						if (!ClickUtil.isFastClick()) {
							dialog.dismiss();
						}
					}
				});
		lay.findViewById(R.id.bt_dialog_ok).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (!ClickUtil.isFastClick()) {
						switch (type) {
						case 1:
							// Province index comes from wheelOne and school index from wheelTwo.
							// Example: province 1, school 2 sets the label and examNowId from the
							// third school of the second province.
							List<Map<String, Object>> nowSchool2 = (List<Map<String, Object>>) nowSchools.get(wheelOne.getCurrentItem()).get("school");
							tvUniversity.setText(nowSchool2.get(wheelTwo.getCurrentItem()).get("title").toString());
							examNowId = nowSchool2.get(wheelTwo.getCurrentItem()).get("school_id").toString();
							break;
						case 2:
							List<Map<String, Object>> targetSchool2 = (List<Map<String, Object>>) targetSchools.get(wheelOne.getCurrentItem()).get("school");
							tvExamsUniversity.setText(targetSchool2.get(wheelTwo.getCurrentItem()).get("title").toString());
							examTargetId = targetSchool2.get(wheelTwo.getCurrentItem()).get("school_id").toString();
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}
		});
	}

	/**
	 * @funciton 单层选项选择
	 * @param type 1:selectTime 2:universityMajor 3:examsMajor 4:sex
	 */
	private String[] optionNames;
	/**
	 * Single-wheel version of the same bottom dialog. Options come from examTimes, nowMajors,
	 * targetMajors, or two fixed sex labels, chosen by type; confirm writes the label and the id
	 * or value for that type.
	 */
	public void showOptionPicker(int type) {
		//整个弹窗的内容视图
		LinearLayout lay = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog_wheel_select, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.getWindow().setGravity(Gravity.BOTTOM);// 设置弹出窗口显示的位置在底部，默认是中间
		dialog.setCanceledOnTouchOutside(false);// 点击外部不关闭对话框
		dialog.show();
		dialog.getWindow().setContentView(lay);
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (display.getHeight() * 0.35); // 高度设置为屏幕的0.35
		p.width = display.getWidth(); // 宽度设置为屏幕
		dialog.getWindow().setAttributes(p); // 设置生效
		//初始化
		final WheelView wheel = (WheelView) lay.findViewById(R.id.wheelView_one);
		wheel.setVisibleItems(5);
		switch (type) {
		case 1://selectTime
			// The wheel index maps directly back into the source list, because optionNames keeps
			// the list's order.
			optionNames= new String[examTimes.size()];
			for (int i = 0; i < examTimes.size(); i++) {
				optionNames[i] = examTimes.get(i);
			}
			break;
		case 2://universityMajor
			optionNames= new String[nowMajors.size()];
			for (int i = 0; i < nowMajors.size(); i++) {
				optionNames[i] = nowMajors.get(i).get("title").toString();
			}
			break;
		case 3://examsMajor
			optionNames= new String[targetMajors.size()];
			for (int i = 0; i < targetMajors.size(); i++) {
				optionNames[i] = targetMajors.get(i).get("title").toString();
			}
			break;
		case 4://sex
			optionNames= new String[2];
			optionNames[0] = "男";
			optionNames[1] = "女";
			break;
		default:
			break;
		}
		ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(
				context, optionNames, 0);
		wheel.setViewAdapter(adapter1);
		// 设置监听
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
						context, optionNames, newValue);
				wheel.setCurrentItem(newValue);
				wheel.setViewAdapter(adapter);
			}
		});
		
		lay.findViewById(R.id.bt_dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (!ClickUtil.isFastClick()) {
							dialog.dismiss();
						}
					}
				});
		lay.findViewById(R.id.bt_dialog_ok).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (!ClickUtil.isFastClick()) {
						switch (type) {
						case 1://selectTime
							tvExamsTime.setText(examTimes.get(wheel.getCurrentItem()));
							examTime = examTimes.get(wheel.getCurrentItem());
							break;
						case 2://universityMajor
							tvUniversityMajor.setText(nowMajors.get(wheel.getCurrentItem()).get("title").toString());
							examNowMajorId = nowMajors.get(wheel.getCurrentItem()).get("major_id").toString();
							break;
						case 3://examsMajor
							tvExamsMajor.setText(targetMajors.get(wheel.getCurrentItem()).get("title").toString());
							examTargetMajorId = targetMajors.get(wheel.getCurrentItem()).get("major_id").toString();
							break;
						case 4://sex
							// Index 0 stores sex "1" with the first label; any other index stores
							// "2" with the second.
							if(wheel.getCurrentItem() == 0){
								sex = "1";
								tvSex.setText("男");
							}else{
								sex = "2";
								tvSex.setText("女");
							}
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}
		});
	}
	
	/**
	 * Full-screen popup with camera, gallery and cancel entries. Each photo option dismisses the
	 * popup, resets photoPickOptions to crop-on and compress-off, and starts the helper's intent
	 * for a result. The result comes back through onActivityResult.
	 */
	private void showPhotoPopup(View v) {
		if (photoPopup == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.popup_photo_select, null);
			TextView tvCamera = (TextView) view.findViewById(R.id.tv_pop_camera);
			TextView tvSelectPhoto = (TextView) view
					.findViewById(R.id.tv_pop_select_photo);
			ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_popup_cancel);

			tvCamera.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					photoPopup.dismiss();
					photoPickOptions.reset();
					photoPickOptions.cropEnabled = true;
					photoPickOptions.compressEnabled = false;
					Intent cameraIntent = PhotoIntentHelper.buildCameraIntent(photoPickOptions);
					startActivityForResult(cameraIntent, PhotoIntentHelper.REQUEST_CAMERA);
				}
			});
			tvSelectPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					photoPopup.dismiss();
					photoPickOptions.reset();
					photoPickOptions.cropEnabled = true;
					photoPickOptions.compressEnabled = false;
					Intent galleryIntent = PhotoIntentHelper.buildGalleryIntent(photoPickOptions);
					startActivityForResult(galleryIntent, PhotoIntentHelper.REQUEST_GALLERY);
				}
			});
			ivCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					photoPopup.dismiss();
				}
			});
			photoPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		// Reapplied on every show. The background drawable lets the popup receive outside touches
		// and dismiss on them, together with setOutsideTouchable.
		photoPopup.setFocusable(true);
		photoPopup.setOutsideTouchable(true);
		photoPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		photoPopup.setBackgroundDrawable(new BitmapDrawable());
		photoPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * 响应拍照和相册选择
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选中图片之后的处理
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code goes to PhotoIntentHelper, which gets this activity as its listener
		// and so leads to the onPhoto callbacks.
		PhotoIntentHelper.handleResult(this, requestCode, resultCode, data);
	}

	
	/**
	 * 上传头像
	 */
	protected void uploadAvatar() {

		// Builds a multipart request with the avatar file and the token and secret from
		// preferences. If the file at avatarPath cannot be opened, it shows a toast and returns
		// before any request is sent.
		AjaxParams params = new AjaxParams();
		try {
			params.put("avatar", new File(avatarPath));
			params.put("token", PreferenceUtil.getString("token", context, ""));
			params.put("secret", PreferenceUtil.getString("secret", context, ""));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showToast("上传失败");
			return;
		}
		String url = "http://account.service.example:8026/index.php/user/index/avatar";
		HttpClient.sendRequest(context, url, params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String result = (String) t;
				try {
					JSONObject object = new JSONObject(result);
					// optString turns a numeric code into text, so both 200 and "200" pass.
					if (object.optString("code").equals("200")) {
						// The returned data value becomes the new avatar URL in preferences and
						// the login bean, SaveUserData persists it, and the
						// "PersonalCenterFragment" event lets listeners refresh.
						PreferenceUtil.putString("avatar", object.optString("data"), context);
						MyApplication.getLoginBean().setUser_head_img_url(object.optString("data"));
						new SaveUserData(context).saveData();
						EventNotifier.getDefault().post("PersonalCenterFragment");
						showToast("上传成功");
					} else {
						showToast(object.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sits outside the try, so the loading indicator from onStart is dismissed on
				// success, on a server error and on malformed JSON alike.
				dismissLoading();
			}

			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFailure(Throwable err, int errCode, String msg) {
				super.onFailure(err, errCode, msg);
				showToast(msg);
				dismissLoading();
			}
		});
	}
	
	/**
	 * 设置个人资料信息
	 */
	protected void saveProfile(){

		// Sends all six profile fields with the stored token and secret; a field never picked or
		// cached goes out as an empty string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", PreferenceUtil.getString("token", context, ""));
		params.put("secret", PreferenceUtil.getString("secret", context, ""));
		params.put("now", examNowId);
		params.put("now_major", examNowMajorId);
		params.put("target", examTargetId);
		params.put("target_major", examTargetMajorId);
		params.put("exam_time", examTime);
		params.put("sex", sex);
		String url = "http://account.service.example:8026/index.php/user/index/edit";

		HttpClient.sendRequest(context,url, params,new Response.Listener() {

			@Override
			public void onResponse(Object t, String type) {
				String result = (String) t;
				try {
					JSONObject object = new JSONObject(result);
					if(object.optString("code").equals("200")){
						// Repeats the browse-mode reset, so the screen ends in browse mode however
						// this request was started.
						editMode = 1;
						rightButton.setText("修改");
						
						findViewById(R.id.iv_arrow1).setVisibility(View.GONE);
						findViewById(R.id.iv_arrow3).setVisibility(View.GONE);
						findViewById(R.id.iv_arrow4).setVisibility(View.GONE);
						findViewById(R.id.iv_arrow5).setVisibility(View.GONE);
						findViewById(R.id.iv_arrow6).setVisibility(View.GONE);
						findViewById(R.id.iv_arrow7).setVisibility(View.GONE);
						findViewById(R.id.iv_arrow8).setVisibility(View.GONE);
						findViewById(R.id.iv_arrow9).setVisibility(View.GONE);
						
						tvSex.setTextColor(getResources().getColor(R.color.gray_light));
						tvUniversity.setTextColor(getResources().getColor(R.color.gray_light));
						tvUniversityMajor.setTextColor(getResources().getColor(R.color.gray_light));
						tvExamsUniversity.setTextColor(getResources().getColor(R.color.gray_light));
						tvExamsMajor.setTextColor(getResources().getColor(R.color.gray_light));
						tvExamsTime.setTextColor(getResources().getColor(R.color.gray_light));
						
						((TextView)findViewById(R.id.tv_photo_str)).setTextColor(getResources().getColor(R.color.gray_light));
						((TextView)findViewById(R.id.tv_sex_str)).setTextColor(getResources().getColor(R.color.gray_light));
						((TextView)findViewById(R.id.tv_university_str)).setTextColor(getResources().getColor(R.color.gray_light));
						((TextView)findViewById(R.id.tv_university_major_str)).setTextColor(getResources().getColor(R.color.gray_light));
						((TextView)findViewById(R.id.tv_exams_university_str)).setTextColor(getResources().getColor(R.color.gray_light));
						((TextView)findViewById(R.id.tv_exams_major_str)).setTextColor(getResources().getColor(R.color.gray_light));
						((TextView)findViewById(R.id.tv_exams_time_str)).setTextColor(getResources().getColor(R.color.gray_light));
						((TextView)findViewById(R.id.tv_modify_pwd_str)).setTextColor(getResources().getColor(R.color.gray_light));
						
						showToast("修改成功");
						// These are the keys initViews reads, so reopening the screen shows the
						// saved values. The name keys store the views' current text rather than
						// titles looked up again from the option lists.
						PreferenceUtil.putString("sex",sex,context);
						PreferenceUtil.putString("sex_str",tvSex.getText().toString(),context);
						PreferenceUtil.putString("exam_now_major_id",examNowMajorId,context);
						PreferenceUtil.putString("exam_now_major_name",tvUniversityMajor.getText().toString(),context);
						PreferenceUtil.putString("exam_now_id",examNowId,context);
						PreferenceUtil.putString("exam_now_name",tvUniversity.getText().toString(),context);
						PreferenceUtil.putString("exam_target_major_id",examTargetMajorId,context);
						PreferenceUtil.putString("exam_target_major_name",tvExamsMajor.getText().toString(),context);
						PreferenceUtil.putString("exam_target_id",examTargetId,context);
						PreferenceUtil.putString("exam_target_name",tvExamsUniversity.getText().toString(),context);
						PreferenceUtil.putString("exam_time",examTime,context);
						// 旧版页面显示的是 LoginBean 里的资料
						MyApplication.getLoginBean().setUser_sex(sex);
						// The login bean gets display names for schools and majors, but the raw
						// values for sex and exam time.
						MyApplication.getLoginBean().setUser_school_ben(tvUniversity.getText().toString());
						MyApplication.getLoginBean().setUser_technology_ben(tvUniversityMajor.getText().toString());
						MyApplication.getLoginBean().setUser_school_yan(tvExamsUniversity.getText().toString());
						MyApplication.getLoginBean().setUser_technology_yan(tvExamsMajor.getText().toString());
						MyApplication.getLoginBean().setUser_exam_time(examTime);
						new SaveUserData(context).saveData();
						
						EventNotifier.getDefault().post("PersonalCenterFragment");
					}else{
						showToast(object.optString("message"));
						// 未保存，回到编辑模式
						if(editMode == 1){
							toggleEditMode();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissLoading();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error, String type) {
				dismissLoading();
				showToast("修改失败");
				// Network errors take the same path: toast, then back to edit mode so the picked
				// values are not lost from the form.
				if(editMode == 1){
					toggleEditMode();
				}
			}
		});
	}
	
	@Override
	public void initViews() {
		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		tvNickname = (TextView) findViewById(R.id.tv_nickname);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvUniversity = (TextView) findViewById(R.id.tv_university);
		tvUniversityMajor = (TextView) findViewById(R.id.tv_university_major);
		tvExamsUniversity = (TextView) findViewById(R.id.tv_exams_university);
		tvExamsMajor = (TextView) findViewById(R.id.tv_exams_major);
		tvExamsTime = (TextView) findViewById(R.id.tv_exams_time);
	
		fetchProfileData();
		
		// An empty default means saveProfile would send an empty id for that field until it is
		// picked.
		examNowId =  PreferenceUtil.getString("exam_now_id", context, "");
		examNowMajorId =  PreferenceUtil.getString("exam_now_major_id", context, "");
		examTargetId =  PreferenceUtil.getString("exam_target_id", context, "");
		examTargetMajorId =  PreferenceUtil.getString("exam_target_major_id", context, "");
		examTime =  PreferenceUtil.getString("exam_time", context, "");
		sex =  PreferenceUtil.getString("sex", context, "");
		
		ImageLoader.getInstance().displayImage(PreferenceUtil.getString("avatar", context, ""),ivPhoto);
		tvNickname.setText(PreferenceUtil.getString("nickname", context, ""));
		tvSex.setText(PreferenceUtil.getString("sex_str", context, ""));
		tvUniversity.setText(PreferenceUtil.getString("exam_now_name", context, ""));
		tvUniversityMajor.setText(PreferenceUtil.getString("exam_now_major_name", context, ""));
		tvExamsUniversity.setText(PreferenceUtil.getString("exam_target_name", context, ""));
		tvExamsMajor.setText(PreferenceUtil.getString("exam_target_major_name", context, ""));
		// Shows the raw exam_time string, the same value held in examTime.
		tvExamsTime.setText(PreferenceUtil.getString("exam_time", context, ""));
	}
	
	/**
	 * 获取个人中心信息
	 */
	protected void fetchProfileData() {

		// Sends no parameters. The response's data object holds arrays for now, target, now_major,
		// target_major and exam_time. Each is read with optString and parsed again, so it works
		// whether the server sends an array or its string form.
		AjaxParams params = new AjaxParams();

		String url = "http://account.service.example:8026/index.php/user/data/data";

		HttpClient.sendRequest(context, url, params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String result = (String) t;
				try {
					JSONObject object = new JSONObject(result);
					if (object.optString("code").equals("200")) {
						JSONObject dataObj = new JSONObject(object.optString("data"));		
						// All five arrays are parsed before any list is filled, so a missing key
						// throws JSONException here and leaves every list empty, which keeps the
						// pickers closed.
						JSONArray now = new JSONArray(dataObj.optString("now"));		
						JSONArray target = new JSONArray(dataObj.optString("target"));			
						JSONArray nowMajor = new JSONArray(dataObj.optString("now_major"));
						JSONArray targetMajor = new JSONArray(dataObj.optString("target_major"));
						JSONArray examTime = new JSONArray(dataObj.optString("exam_time"));
						
						for (int i = 0; i < nowMajor.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("major_id", nowMajor.optJSONObject(i).optString("major_id"));
							map.put("title", nowMajor.optJSONObject(i).optString("title"));
							
							nowMajors.add(map);
						}
						
						for (int i = 0; i < targetMajor.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("major_id", targetMajor.optJSONObject(i).optString("major_id"));
							map.put("title", targetMajor.optJSONObject(i).optString("title"));
							
							targetMajors.add(map);
						}
						
						for (int i = 0; i < examTime.length(); i++) {
							examTimes.add(examTime.optString(i));
						}
						
						for (int i = 0; i < now.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("province_id", now.optJSONObject(i).optString("province_id"));
							map.put("title", now.optJSONObject(i).optString("title"));
							
							List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
							// Each province's school array is parsed in the loop; a bad one aborts
							// the rest, leaving earlier provinces and all three earlier lists
							// already filled.
							JSONArray school = new JSONArray(now.optJSONObject(i).optString("school"));
							for (int j = 0; j < school.length(); j++) {
								Map<String, Object> schoolMap= new HashMap<String, Object>();
								schoolMap.put("school_id", school.optJSONObject(j).optString("school_id"));
								schoolMap.put("title", school.optJSONObject(j).optString("title"));
								
								items.add(schoolMap);
							}
							map.put("school", items);
							
							nowSchools.add(map);
						}
						
						for (int i = 0; i < target.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("province_id", target.optJSONObject(i).optString("province_id"));
							map.put("title", target.optJSONObject(i).optString("title"));
							
							List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
							JSONArray school = new JSONArray(target.optJSONObject(i).optString("school"));
							for (int j = 0; j < school.length(); j++) {
								Map<String, Object> schoolMap= new HashMap<String, Object>();
								schoolMap.put("school_id", school.optJSONObject(j).optString("school_id"));
								schoolMap.put("title", school.optJSONObject(j).optString("title"));;
								
								items.add(schoolMap);
							}
							map.put("school", items);
							
							targetSchools.add(map);
						}
						
						LogUtil.e(activityName, examTimes.size()+"");
						LogUtil.e(activityName, nowMajors.size()+"");
						LogUtil.e(activityName, targetMajors.size()+"");
						LogUtil.e(activityName, nowSchools.size()+"");
						LogUtil.e(activityName, targetSchools.size()+"");
					} else {
						showToast(object.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Like uploadAvatar, it dismisses loading after every outcome of a received
				// response.
				dismissLoading();
			}

			@Override
			public void onStart() {
				super.onStart();
				showLoadingMessageRes(R.string.request);
			}

			@Override
			public void onFailure(Throwable err, int errCode, String msg) {
				super.onFailure(err, errCode, msg);
				dismissLoading();
				showToast(msg);
			}
		});
	}
	
	/**
	 * A new instance is built on every picker show, so this holds the most recent one and its
	 * confirm handler reads it.
	 */
	private PagePickerView pagePicker;
	/**
	 * Reused buffers, cleared at the start of each picker show.
	 */
	private ArrayList<String> pickerItems = new ArrayList<>();
	private ArrayList<String> firstLevelItems = new ArrayList<>();
	private ArrayList<String> secondLevelItems = new ArrayList<>();
	/**
	 * Wheel positions for the two-level picker: reset to 0 on each show, updated by the LoopView
	 * listeners, and read by its confirm button.
	 */
	private int firstSelected = 0;
	private int secondSelected = 0;

	/**
	 * @function 单层选择控件
	 * @param type 1:selectTime   2:universityMajor   3:examsMajor    4:sex
	 */
	private void showPagePicker(final int type){
		// Fills pickerItems for the type in the same order as the source list, so getSelectedIndex
		// maps straight back into examTimes, nowMajors or targetMajors on confirm.
		pagePicker = new PagePickerView(this);
		pickerItems.clear();
		switch (type) {
		case 1://selectTime
			for (int i = 0; i < examTimes.size(); i++) {
				pickerItems.add(examTimes.get(i));
			}
			break;
		case 2://universityMajor
			for (int i = 0; i < nowMajors.size(); i++) {
				pickerItems.add(nowMajors.get(i).get("title").toString());
			}
			break;
		case 3://examsMajor
			for (int i = 0; i < targetMajors.size(); i++) {
				pickerItems.add(targetMajors.get(i).get("title").toString());
			}
			break;
		case 4://sex
			pickerItems.add("男");
			pickerItems.add("女");
			break;
		default:
			break;
		}
		
		pagePicker.setFirstItems(pickerItems);
		
		final Dialog dialog = new Dialog(this, R.style.LabelPickerDialog);
		// setContentView refuses a view that already has a parent, so any parent's children are
		// removed first.
		if (pagePicker.getParent() != null) {
			((ViewGroup) pagePicker.getParent()).removeAllViews();
		}
		
		dialog.setContentView(pagePicker);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(R.color.dialog_transparent_bg);
		dialog.show();

		Button doneBtn = (Button) pagePicker
				.findViewById(R.id.view_wheeltime_sure_btn);
		doneBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastClick()) {
				switch (type) {
				case 1://selectTime
					tvExamsTime.setText(examTimes.get(pagePicker.getSelectedIndex()));
					examTime = examTimes.get(pagePicker.getSelectedIndex());
					break;
				case 2://universityMajor
					tvUniversityMajor.setText(nowMajors.get(pagePicker.getSelectedIndex()).get("title").toString());
					examNowMajorId = nowMajors.get(pagePicker.getSelectedIndex()).get("major_id").toString();
					break;
				case 3://examsMajor
					tvExamsMajor.setText(targetMajors.get(pagePicker.getSelectedIndex()).get("title").toString());
					examTargetMajorId = targetMajors.get(pagePicker.getSelectedIndex()).get("major_id").toString();
					break;
				case 4://sex
					// Index 0 stores sex "1" with the first label; any other index stores "2" with
					// the second.
					if(pagePicker.getSelectedIndex() == 0){
						sex = "1";
						tvSex.setText("男");
					}else{
						sex = "2";
						tvSex.setText("女");
					}
					break;
				default:
					break;
			}
				dialog.dismiss();
			}
			}
		});

		Button cancelBtn = (Button) pagePicker
				.findViewById(R.id.view_wheeltime_cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * @function 两级选择控件
	 * @param type 1:university   2:examsUniversity
	 */
	private void showSchoolPagePicker(final int type){
		// The second level starts from province 0 and both indexes start at 0, so confirming
		// without scrolling picks the first school of the first province.
		firstSelected = 0;
		secondSelected = 0;
		pagePicker = new PagePickerView(context,true);
		// 清空数据
		firstLevelItems.clear();
		secondLevelItems.clear();
		
		switch (type) {
		case 1://university
			// 设置第一级滑轮显示的内容
			for (int i = 0; i < nowSchools.size(); i++) {
				firstLevelItems.add(nowSchools.get(i).get("title").toString());
			}
			// Requires at least one province, since element 0 is read directly; the click
			// handler's size check covers this.
			List<Map<String, Object>> nowSchool = (List<Map<String, Object>>) nowSchools.get(0).get("school");
			LogUtil.e(activityName, nowSchool.size()+"");
			// 设置第二级滑轮显示的内容
			for (int i = 0; i < nowSchool.size(); i++) {
				secondLevelItems.add(nowSchool.get(i).get("title").toString());
			}
			break;
		case 2://examsUniversity
			// 设置第一级滑轮显示的内容
			for (int i = 0; i < targetSchools.size(); i++) {
				firstLevelItems.add(targetSchools.get(i).get("title").toString());
			}
			List<Map<String, Object>> targetSchool = (List<Map<String, Object>>) targetSchools.get(0).get("school");
			// 设置第二级滑轮显示的内容
			for (int i = 0; i < targetSchool.size(); i++) {
				secondLevelItems.add(targetSchool.get(i).get("title").toString());
			}
			break;
		default:
			break;
		}
		
		pagePicker.setFirstItems(firstLevelItems);
		pagePicker.setSecondItems(secondLevelItems);

		final Dialog dialog = new Dialog(this, R.style.LabelPickerDialog);
		if (pagePicker.getParent() != null) {
			((ViewGroup) pagePicker.getParent()).removeAllViews();
		}
		
		dialog.setContentView(pagePicker);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(R.color.dialog_transparent_bg);
		dialog.show();

		// Selecting a province stores its index, rebuilds secondLevelItems from that province's
		// schools and refreshes the second LoopView so it shows them.
		pagePicker.firstLoopView.setOnItemSelectedListener(new LoopView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(LoopView curr, int now) {
				firstSelected = now;
				switch (type) {
				case 1://university
					List<Map<String, Object>> nowSchool = (List<Map<String, Object>>) nowSchools.get(now).get("school");
					secondLevelItems.clear();
					for (int i = 0; i < nowSchool.size(); i++) {
						secondLevelItems.add(nowSchool.get(i).get("title").toString());
					}
					break;
				case 2://examsUniversity
					List<Map<String, Object>> targetSchool = (List<Map<String, Object>>) targetSchools.get(now).get("school");
					secondLevelItems.clear();
					for (int i = 0; i < targetSchool.size(); i++) {
						secondLevelItems.add(targetSchool.get(i).get("title").toString());
					}
					break;
				default:
					break;
				}
				
				pagePicker.setSecondItems(secondLevelItems);
				pagePicker.secondLoopView.refresh();
			}
		});

		pagePicker.secondLoopView.setOnItemSelectedListener(new LoopView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(LoopView curr, int now) {
				secondSelected = now;
			}
		});

		Button doneBtn = (Button) pagePicker
				.findViewById(R.id.view_wheeltime_sure_btn);
		doneBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastClick()) {
				switch (type) {
				case 1://university
					// Example: provinces A with 3 schools and B with 5; choosing B and then its
					// third school gives firstSelected 1 and secondSelected 2, so tvUniversity and
					// examNowId come from B's third school.
					List<Map<String, Object>> nowSchool2 = (List<Map<String, Object>>) nowSchools.get(firstSelected).get("school");
					tvUniversity.setText(nowSchool2.get(secondSelected).get("title").toString());
					examNowId = nowSchool2.get(secondSelected).get("school_id").toString();
					break;
				case 2://examsUniversity
					List<Map<String, Object>> targetSchool2 = (List<Map<String, Object>>) targetSchools.get(firstSelected).get("school");
					tvExamsUniversity.setText(targetSchool2.get(secondSelected).get("title").toString());
					examTargetId = targetSchool2.get(secondSelected).get("school_id").toString();
					break;
				default:
					break;
			}
				dialog.dismiss();
			}
			}
		});
		
		Button cancelBtn = (Button) pagePicker
				.findViewById(R.id.view_wheeltime_cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Takes no action for any event string posted to it.
	 */
	@Override
	public void onEventMainThread(String action) {
		
	}

	@Override
	protected void onDestroy() {
		// Releases the photo helper before the activity is torn down.
		PhotoIntentHelper.release();
		super.onDestroy();
	}
	
	@Override
	public PhotoPickOptions getPhotoPickOptions() {
		// Gives the helper the same options object that the popup configured just before launching
		// the intent.
		return photoPickOptions;
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		Log.d(activityName, "Crop Uri in path: " + uri.getPath());
		// The popup always turns compression off, so the cropped image is shown here. The URI is
		// then decoded again, saved under a name taken from its path, and uploaded.
		if(!photoPickOptions.compressEnabled){
			ivPhoto.setImageBitmap(BitmapUtil.decodeUri(this, uri));
		}
		
		avatarPath = ImageUtil.saveBitmap(BitmapUtil.decodeUri(this, uri),
				ImageUtil.getFileName(uri.getPath()));
		uploadAvatar();
	}

	@Override
	public void onPhotoChosen(Uri uri) {
		// Always shows the image, then saves and uploads it the same way as a cropped result.
		ivPhoto.setImageBitmap(BitmapUtil.decodeUri(this, uri));
		
		avatarPath = ImageUtil.saveBitmap(BitmapUtil.decodeUri(this, uri),
				ImageUtil.getFileName(uri.getPath()));
		uploadAvatar();
	}

	/**
	 * Cancelling or an error leaves the current avatar and avatarPath unchanged, since both
	 * callbacks are empty.
	 */
	@Override
	public void onCameraCancelled() {
	}

	@Override
	public void onPhotoError(String reason) {
	}

	@Override
	public void launchForResult(Intent intent, int requestCode) {
		// Intents the helper starts through this method return their results to onActivityResult
		// here.
		startActivityForResult(intent, requestCode);
	}
}
