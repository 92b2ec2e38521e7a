/*
 * Holds the process-wide state shared by the activities. That state is a single Volley
 * RequestQueue, a Jackson ObjectMapper that ignores unknown JSON properties, the current
 * LoginBean, and the loaded chapter tree sListDb, in which parent and child select one chapter.
 * onCreate sets instance, builds the queue and the mapper, starts JPush and the image loader, and
 * opens the "loginBean" preferences. The static getters rebuild any of these that are null.
 * getLoginBean refills the bean from those preferences whenever it is missing or has no user id.
 * The chapter helpers reset or mark topics only in the chapter that parent and child select.
 */
package com.callatra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.callatra.R;
import com.callatra.bean.LoginBean;
import com.callatra.db.QuestionListDb;
import com.callatra.db.oneTitleDb;
import com.callatra.db.twoTitleDb;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {
	private static SharedPreferences preferences;
	public static MyApplication instance = null;
	public static Context applicationContext;
	public static RequestQueue requestQueue;
	public LoginBean tempLoginBean;
	public static LoginBean loginBean;
	public ArrayList<oneTitleDb> sListDb;
	public Activity selectActivity;
	/**
	 * Indexes into sListDb and then into that entry's chapters; they must be in range before
	 * getQuestionListDb, clearMake or setIsMake run, or get() throws IndexOutOfBoundsException.
	 */
	public int parent, child;
	public boolean isDown = false;
	public boolean isRun = false;
	public static ObjectMapper mapper;

	/**
	 * onCreate normally builds the mapper already; this lazy path only builds one when the field
	 * is null, with the same ignore-unknown-properties setting.
	 */
	public static ObjectMapper getMapper() {
		if (mapper == null) {
			mapper = new ObjectMapper();
			mapper.getDeserializationConfig().set(
					DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
					false);
		}
		return mapper;
	}

	/**
	 * Unlike the two helpers below, this has no null check, so sListDb must already be loaded.
	 */
	public List<QuestionListDb> getQuestionListDb() {
		return sListDb.get(parent).getChapters().get(child).getTopics();
	}

	public void clearMake() {
		// sListDb (the chapter tree) is only loaded by the home list; without it there is nothing to mark
		if (sListDb == null) return;
		twoTitleDb db = sListDb.get(parent).getChapters().get(child);
		List<QuestionListDb> tDb = db.getTopics();
		// i is incremented inside the condition, so the body uses i - 1; for j = 3 the body sees
		// indices 0, 1 and 2, and an empty topic list runs no iterations.
		int i = 0, j = tDb.size();
		while (i++ < j) {
			// Every topic in the selected chapter goes back to unanswered, with an empty last
			// answer.
			tDb.get(i - 1).setIs_answered("0");
			tDb.get(i - 1).setUser_last_answer("");
		}
	}

	/**
	 * Marks only the first topic whose s_id matches and then stops; when nothing matches, every
	 * topic is left unchanged.
	 */
	public void setIsMake(String s_id) {
		if (sListDb == null) return;
		twoTitleDb db = sListDb.get(parent).getChapters().get(child);
		List<QuestionListDb> tDb = db.getTopics();
		int i = 0, j = tDb.size();
		while (i++ < j) {
			if (tDb.get(i - 1).getS_id().equals(s_id)) {
				tDb.get(i - 1).setIs_answered("1");
				break;
			}
		}
	}

	public static RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Only runs if the queue built in onCreate is null; it depends on instance already
			// being set.
			requestQueue = Volley.newRequestQueue(instance);
		}
		return requestQueue;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static LoginBean getLoginBean() {
		// A refill is also triggered when a bean exists but has no user id. The existing object is
		// reused and only the nine listed fields are overwritten, so its other fields are kept.
		if (loginBean == null || loginBean.getUser_id() == null) {
			if (preferences == null) {
				// This covers the case where preferences is still null here, although onCreate
				// normally opens the same "loginBean" file.
				preferences = getInstance().getSharedPreferences("loginBean",Context.MODE_PRIVATE);
			}
			if (loginBean == null) {
				loginBean = new LoginBean();
			}
			// Missing keys give null. With nothing saved, user_id stays null, so this refill
			// repeats on every call.
			loginBean.setUser_id(preferences.getString("userID", null));
			loginBean.setUser_nickname(preferences.getString("userName", null));
			loginBean.setUser_head_img_url(preferences.getString("userImage",null));
			loginBean.setUser_sex(preferences.getString("userSex", null));
			loginBean.setUser_school_ben(preferences.getString("user_school_ben", null));
			loginBean.setUser_technology_ben(preferences.getString("user_technology_ben",null));
			loginBean.setUser_school_yan(preferences.getString("user_school_yan", null));
			loginBean.setUser_technology_yan(preferences.getString("user_technology_yan",null));
			loginBean.setUser_exam_time(preferences.getString("user_exam_time",null));
		}
		return loginBean;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush

		applicationContext = this;
		// instance must be set before the static getters are used, because getRequestQueue and
		// getLoginBean read it.
		instance = this;
		requestQueue = Volley.newRequestQueue(this);// 初始化请求队列

		preferences = getSharedPreferences("loginBean", Context.MODE_PRIVATE);

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ad_top_moren)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Decoded images in memory are limited to 480x800, with three download threads below
		// normal priority, a 50 MB and 100-file disc cache, and 5 s connect and 30 s read
		// timeouts.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCacheExtraOptions(480, 800).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))// connectTimeout, readTimeout
				.discCacheFileCount(100)// 缓存的文件数量

				.build();
		ImageLoader.getInstance().init(config);
		// Replaces any mapper built lazily before this point, using the same
		// ignore-unknown-properties setting.
		mapper = new ObjectMapper();
		mapper.getDeserializationConfig().set(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
	}
}
