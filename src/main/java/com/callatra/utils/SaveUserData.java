/*
 * Copies the logged-in user held by MyApplication into two stores, the "loginBean"
 * SharedPreferences file and the PreferenceUtil store, under different key names. saveData writes
 * nothing unless loginBean is set. clearData empties both stores and also the "userconfig" file.
 */
package com.callatra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.callatra.activity.MyApplication;
import com.callatra.prefs.PreferenceUtil;

public class SaveUserData {
	private Context context;
	private SharedPreferences loginPreferences;

	public SaveUserData(Context context) {
		this.context = context;
	}

	/**
	 * Does nothing when no login bean is set, so values from an earlier login stay until clearData
	 * runs.
	 */
	public void saveData() {
		if (MyApplication.getInstance().loginBean!=null) {
			loginPreferences = context.getSharedPreferences("loginBean",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit =loginPreferences.edit();
			// Clearing first removes keys a previous user left behind, and commit writes
			// synchronously before the PreferenceUtil copies are made.
			edit.clear();
			edit.putString("userID", MyApplication.getInstance().loginBean.getUser_id());
			edit.putString("userName", MyApplication.getInstance().loginBean.getUser_nickname());
			edit.putString("userImage", MyApplication.getInstance().loginBean.getUser_head_img_url());
			edit.putString("userSex", MyApplication.getInstance().loginBean.getUser_sex());

			edit.putString("user_school_ben", MyApplication.getInstance().loginBean.getUser_school_ben());
			edit.putString("user_technology_ben", MyApplication.getInstance().loginBean.getUser_technology_ben());
			edit.putString("user_school_yan", MyApplication.getInstance().loginBean.getUser_school_yan());
			edit.putString("user_technology_yan", MyApplication.getInstance().loginBean.getUser_technology_yan());
			edit.putString("user_exam_time", MyApplication.getInstance().loginBean.getUser_exam_time());
			edit.commit();
			// 新版页面从 PreferenceUtil 读取登录状态
			PreferenceUtil.putString("user_id", MyApplication.getInstance().loginBean.getUser_id(), context);
			PreferenceUtil.putString("nickname", MyApplication.getInstance().loginBean.getUser_nickname(), context);
			PreferenceUtil.putString("avatar", MyApplication.getInstance().loginBean.getUser_head_img_url(), context);
			// 新版资料页读取的资料：登录只答出名称，没有院校、专业的 id
			String sex = MyApplication.getInstance().loginBean.getUser_sex();
			PreferenceUtil.putString("sex", sex, context);
			// Builds the display label from the sex code: "1" gives "男", "2" gives "女", and any
			// other value, null included, gives an empty string.
			PreferenceUtil.putString("sex_str", "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "", context);
			PreferenceUtil.putString("exam_now_name", MyApplication.getInstance().loginBean.getUser_school_ben(), context);
			PreferenceUtil.putString("exam_now_major_name", MyApplication.getInstance().loginBean.getUser_technology_ben(), context);
			PreferenceUtil.putString("exam_target_name", MyApplication.getInstance().loginBean.getUser_school_yan(), context);
			PreferenceUtil.putString("exam_target_major_name", MyApplication.getInstance().loginBean.getUser_technology_yan(), context);
			PreferenceUtil.putString("exam_time", MyApplication.getInstance().loginBean.getUser_exam_time(), context);
			// getLoginBean() 从 "loginBean" 文件重建时没有 token、secret：保留已存的
			if (MyApplication.getInstance().loginBean.getToken() != null) {
				PreferenceUtil.putString("token", MyApplication.getInstance().loginBean.getToken(), context);
				// The secret is written only together with a non-null token, so a null token
				// leaves both old values in place.
				PreferenceUtil.putString("secret", MyApplication.getInstance().loginBean.getSecret(), context);
			}
	
		}

	}
   /**
    * 清除全部数据
    */
public void clearData() {
	// Each store is cleared with a synchronous commit, so a later saveData starts from nothing.
	loginPreferences = context.getSharedPreferences("loginBean",
			Context.MODE_PRIVATE);
	SharedPreferences.Editor edit = loginPreferences.edit();
	edit.clear();
	edit.commit();
	context.getSharedPreferences("userconfig", Context.MODE_PRIVATE).edit().clear().commit();
	PreferenceUtil.clear(context);
}
}
