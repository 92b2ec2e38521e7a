/*
 * Settings screen: a push-notification toggle, intro and about web pages, an app-store rating
 * link, feedback, an update check, a server-to-local records refresh, and logout. Logout reads
 * three pending-submission tables. If all three are empty, it wipes local data right away.
 * Otherwise it uploads each non-empty table at the same time, and each success sets one of the
 * three shared flags and calls checkUploadComplete, which wipes data and finishes only once every
 * flag is true. The refresh is a chain: favorites, then notes, then answers, each replacing a
 * local table with server data.
 */
package com.callatra.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.callatra.http.Response;
import com.android.volley.VolleyError;
import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.http.HttpClient;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.NotesBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.bean.SubmitNotesBean;
import com.callatra.util.ClickUtil;
import com.callatra.util.LogUtil;
import com.callatra.utils.SaveUserData;
import com.callatra.interfaceclass.PushAliasUtil;
import com.callatra.widget.ConfirmDialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initListeners dereferences every view that initViews looks up, so the views must be found before
 * the listeners are attached.
 */
public class SetActivity extends BaseActivity {
	private TextView tvExit;
	private TextView tvFunctionIntroduction;
	private TextView tvToScore;
	private TextView tvFeedback;
	private TextView tvVersions;
	private TextView tvAbout;
	
	/**
	 * Starts the downloadFavorites, downloadNotes, downloadAnswers chain that replaces local
	 * records with the server's copy.
	 */
	private TextView tvUpdateAnswered;
	
	/**
	 * Mirrors the "is_jpush" preference; initViews restores it and its listener writes it back.
	 */
	private CheckBox checkBoxMsg;
	
	/**
	 * One flag per upload kind, all false at creation. logout sets a flag true at once for an
	 * empty table so checkUploadComplete does not wait for a request that is never sent. Example:
	 * 3 answer rows and no notes or favorites sets notesDone and favoritesDone in logout, and
	 * answersDone after the answer upload returns code "200".
	 */
	private boolean answersDone = false;
	private boolean notesDone  = false;
	private boolean favoritesDone =false;
	@Override
	public void initLayout() {
		setTitleText("设置");
        setContentView(R.layout.activity_set);
	}

	@Override
	public void initListeners() {
		
				// Stops or resumes JPush and stores the choice under "is_jpush", which initViews
				// reads to set the box next time.
				checkBoxMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							JPushInterface.resumePush(getApplicationContext());
							PreferenceUtil.putBoolean("is_jpush", true,context);
						}else {
							JPushInterface.stopPush(getApplicationContext());
							PreferenceUtil.putBoolean("is_jpush", false,context);
						}
					}
				});
		
		tvExit.setOnClickListener(clickListener);
		tvFunctionIntroduction.setOnClickListener(clickListener);
		tvToScore.setOnClickListener(clickListener);
		tvFeedback.setOnClickListener(clickListener);
		tvAbout.setOnClickListener(clickListener);
		
		tvUpdateAnswered.setOnClickListener(clickListener);
		tvVersions.setOnClickListener(clickListener);
	}

	/**
	 * One handler shared by every row; when ClickUtil.isFastClick returns true the click is
	 * dropped, then the view id selects the action.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!ClickUtil.isFastClick()){
			switch (v.getId()) {		
			case R.id.tv_function_Introduction:
				// WebViewActivity gets the page through the "url" extra and its heading through
				// "title".
				Intent introIntent = new Intent(context, WebViewActivity.class);
				introIntent.putExtra("url",
						"http://passport.quizbank.example:8026/index.php/home/index/introduce/app_type/xiyizonghe");
				introIntent.putExtra("title", "功能介绍");
				startActivity(introIntent);
				break;	
				
			case R.id.tv_to_score:
				try

		        {

		            // The market: URI names this app's own package; if no installed app can open
		            // it, startActivity throws and the catch shows a toast instead of crashing.
		            Uri uri = Uri.parse("market://details?id=" + getPackageName());

		            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		            startActivity(intent);

		        }

		        catch(Exception e)

		        {

		           showToast("评分出错了~");

		        }
				break;
			case R.id.tv_feedback:
				openActivity(OpinionActivity.class);
				break;
				
			case R.id.tv_versions:   //检测版本
				
				// Status 0 shows the Umeng update dialog with the returned info, 1 to 3 each show
				// a toast, and any other status does nothing.
				UmengUpdateListener updateListener = new UmengUpdateListener() {//检查更新结果
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						switch (updateStatus) {//更新的状态
						case 0:
							UmengUpdateAgent.showUpdateDialog(context, updateInfo);
							break;
						case 1:
							showToast("已是最新版本");
							break;

						case 2:
							showToast("没有wifi连接， 只在wifi下更新");
							break;
						case 3:
							showToast("检测超时");
							break;

						}
					}
				};
				// The listener is registered before update() so this check's result reaches it;
				// setUpdateOnlyWifi(false) lets the check run on any network.
				UmengUpdateAgent.setUpdateListener(updateListener);
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.update(context);
				break;
			case R.id.tv_about:// 关于我们
				Intent aboutIntent = new Intent(context, WebViewActivity.class);
				aboutIntent.putExtra("url",
						"http://passport.quizbank.example:8026/index.php/home/index/about/app_type/xiyizonghe");
				aboutIntent.putExtra("title", "关于我们");
				startActivity(aboutIntent);
				break;
				
			case R.id.tv_update_answered://更新答题记录
				// user_id and token come from preferences; the token is passed down the chain, but
				// only user_id is sent in each request.
				downloadFavorites(         	        
						PreferenceUtil.getString("user_id", context),
						PreferenceUtil.getString("token", context));
				break;
			case R.id.tv_exit:
				confirmLogout();
				break;
			}
			}
		}
	};
	/**
	 * Asks before logging out; the dialog cannot be cancelled by back or an outside touch, so the
	 * user must pick a button, and only OK calls logout.
	 */
	public void confirmLogout(){
		final ConfirmDialog dialog = new ConfirmDialog(context, 2);
		dialog.setCancelable(false);
		dialog.setCancelOnTouchOutside(false);
		dialog.setMessage("是否确定退出登录");
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();	
			}
		});
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v){
				dialog.close();
				logout();
			}
		});
		dialog.show();
	}
	protected void logout() {
	
		// These three tables hold records not yet sent to the server; their sizes choose between
		// logging out at once and uploading first.
		List<SubmitAnsweredQuestionBean> answered = ProjectApp
				.getDaoSession(context).getSubmitAnsweredQuestionBeanDao()
				.loadAll();
		List<SubmitNotesBean> notes = ProjectApp.getDaoSession(context)
				.getSubmitNotesBeanDao().loadAll();
		List<SubmitFavoritesBean> favorites = ProjectApp.getDaoSession(context)
				.getSubmitFavoritesBeanDao().loadAll();
			
			LogUtil.e(activityName, answered.size()+"");
			LogUtil.e(activityName, notes.size()+"");
			LogUtil.e(activityName, favorites.size()+"");
		// Nothing pending: delete the local answered, wrong, favorites and notes tables, clear
		// saved user data and loginBean, post refresh events to the three fragments, and close.
		// This path does not call PushAliasUtil.setAlias, unlike checkUploadComplete.
		if (answered.size() == 0 && notes.size() == 0
				&& favorites.size() == 0) {
			ProjectApp.getDaoSession(context)
					.getAnsweredQuestionBeanDao().deleteAll();
			ProjectApp.getDaoSession(context)
			.getWrongBeanDao().deleteAll();
			ProjectApp.getDaoSession(context)
			.getFavoritesBeanDao().deleteAll();
			ProjectApp.getDaoSession(context)
			.getNotesBeanDao().deleteAll();
			
			new SaveUserData(context).clearData();
			MyApplication.loginBean = null;
			lib.event.bus.EventNotifier
					.getDefault()
					.post("QuestionYearFragment");
			lib.event.bus.EventNotifier
			.getDefault()
			.post("QuestionSubjectFragment");
			lib.event.bus.EventNotifier.getDefault().post("PersonalCenterFragment");
			SetActivity.this.finish();
		} else {
			// Uploads run in parallel and this method returns at once; the activity closes only
			// from checkUploadComplete. Any failed upload dismisses the loading message and shows
			// a toast, leaving the user logged in and the pending rows kept.
			showLoadingMessage("正在上传答题记录");	
			if (answered.size()>0) {
				uploadAnswers(answered);
			}else {
				answersDone=true;
			}
			if (notes.size()>0) {
				uploadNotes(notes);
			}else {
				notesDone=true;
			}
			
			if (favorites.size()>0) {
				uploadFavorites(favorites);
				
			}else {
				favoritesDone=true;
			}
		
		}
	}
	/**
	 * Sends one object per favorite row, holding only question_id, in list order as "collection",
	 * plus the string from SubmitFavoritesBean.takeCancelled as "cancel".
	 */
	private void uploadFavorites(List<SubmitFavoritesBean> favorites) {
		String cancel = SubmitFavoritesBean.takeCancelled(context, favorites);
		JSONObject json = null;
		JSONArray array = new JSONArray();
		for (int i = 0; i < favorites.size(); i++) {
			json = new JSONObject();
			try {
				json.put("question_id", favorites
						.get(i).getQuestion_id());
				// put(i, json) writes by index, so if a row's put throws, the next successful row
				// still lands at its own index and the skipped slot is padded with null.
				array.put(i, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id",PreferenceUtil.getString("user_id", context));
		map.put("collection", array.toString());
		map.put("cancel", cancel);
		HttpClient
				.sendRequest(context,
						"http://questions.quizbank.example:8026/index.php/Operation/Collection/post_batch",
						map, new Response.Listener() {
							@Override
							public void onResponse(
									Object response, String tag) {
								// The response arrives as an Object and is cast to String before
								// parsing; success means the "code" field reads "200" as a string.
								handleResponse((String) response,
										tag);
							}

							public void handleResponse(
									String response, String tag) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject.optString(
											"code")
											.equals("200")) {
										
										    // The flag must be set before the check, because
										    // checkUploadComplete reads all three flags.
										    favoritesDone=true;
									        checkUploadComplete();
									} else {
										// On a non-"200" code or unparsable reply, favoritesDone
										// stays false, so logout never completes from this round.
										dismissLoading();
										showToast("上传收藏记录失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									dismissLoading();
									showToast("上传收藏记录失败");
								}
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(
									VolleyError volleyError,
									String tag) {
								dismissLoading();
								showToast("上传收藏记录失败");
							}
						});
	}

	/**
	 * Each note row becomes an object with question_id and content, sent together as the "note"
	 * field.
	 */
	private void uploadNotes(List<SubmitNotesBean> notes) {
		JSONObject json = null;
		JSONArray array = new JSONArray();
		for (int i = 0; i < notes.size(); i++) {
			json = new JSONObject();
			try {
				json.put("question_id", notes
						.get(i).getQuestion_id());
				json.put("content",
						notes.get(i).getContent());
				array.put(i, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id",PreferenceUtil.getString("user_id", context));
		map.put("note", array.toString());
		HttpClient
				.sendRequest(context,
						"http://questions.quizbank.example:8026/index.php/Operation/Note/post_batch",
						map, new Response.Listener() {
							@Override
							public void onResponse(
									Object response, String tag) {
								handleResponse((String) response,
										tag);

							}

							public void handleResponse(
									String response, String tag) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject.optString(
											"code")
											.equals("200")) {
											
										// Same flag-then-check order as the other uploads;
										// whichever of the three finishes last triggers the
										// logout.
										notesDone=true;
									     checkUploadComplete();
									} else {
										dismissLoading();
										showToast("上传笔记记录失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									dismissLoading();
									showToast("上传笔记记录失败");
								}
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(
									VolleyError volleyError,
									String tag) {
								dismissLoading();
								showToast("上传笔记记录失败");
							}
						});
	}

	/**
	 * Each answered row becomes an object with answer, question_id and is_right, sent as the
	 * "answer" field.
	 */
	private void uploadAnswers(List<SubmitAnsweredQuestionBean> answered) {
		JSONObject json = null;
		JSONArray array = new JSONArray();
		for (int i = 0; i < answered.size(); i++) {
			json = new JSONObject();
			try {
				json.put("answer", answered
						.get(i).getAnswer());
				json.put("question_id",
						answered.get(i)
								.getQuestion_id());
				json.put("is_right",
						answered.get(i)
								.getIs_right());
				array.put(i, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PreferenceUtil.getString("user_id", context));
		map.put("answer", array.toString());
		HttpClient
				.sendRequest(context,
						"http://questions.quizbank.example:8026/index.php/Operation/Answer/post_batch",
						map, new Response.Listener() {
							@Override
							public void onResponse(
									Object response, String tag) {
								handleResponse((String) response,
										tag);
							}

							public void handleResponse(
									String response, String tag) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject.optString(
											"code")
											.equals("200")) {
										
										answersDone=true;
										checkUploadComplete();
									} else {
										dismissLoading();
										// Unlike the other two uploads, a non-"200" reply shows
										// the server's own "message" text.
										showToast(jsonObject.optString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									dismissLoading();
									showToast("上传答题记录失败");
								}
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(
									VolleyError volleyError,
									String tag) {
								dismissLoading();
								showToast("上传答题记录失败");
							}
						});
	}
	
	
	/**
	 * Called after each successful upload; it does nothing until the last of the three flags turns
	 * true, so it can be reached up to three times per logout.
	 */
	protected void checkUploadComplete() {
         // Log out only after answers, favorites and notes have all been uploaded
         if (answersDone&&favoritesDone&&notesDone) {
        	 // Sets the push alias to an empty string during logout.
        	 PushAliasUtil.setAlias(context, "");
        	 // Pending tables are deleted only here, after all three uploads succeeded, so a
        	 // failed upload keeps its rows for another attempt.
        	 ProjectApp
				.getDaoSession(context)
				.getSubmitAnsweredQuestionBeanDao().deleteAll();
        	 
 			ProjectApp
 					.getDaoSession(context)
 					.getSubmitFavoritesBeanDao().deleteAll();
 			ProjectApp
				.getDaoSession(context)
				.getSubmitNotesBeanDao().deleteAll();
 			
        	ProjectApp.getDaoSession(context)
			.getAnsweredQuestionBeanDao().deleteAll();
        	ProjectApp.getDaoSession(context)
			.getWrongBeanDao().deleteAll();
			ProjectApp.getDaoSession(context)
			.getFavoritesBeanDao().deleteAll();
			ProjectApp.getDaoSession(context)
			.getNotesBeanDao().deleteAll();
			
        	 
					// The rest matches logout's empty-table path: clear user data and loginBean,
					// refresh the three fragments, then close.
					new SaveUserData(context).clearData();
					MyApplication.loginBean = null;
							lib.event.bus.EventNotifier
									.getDefault()
									.post("QuestionYearFragment");
							lib.event.bus.EventNotifier
							.getDefault()
							.post("QuestionSubjectFragment");
							lib.event.bus.EventNotifier.getDefault().post("PersonalCenterFragment");
							SetActivity.this.finish();
						
			
		}
	}

	@Override
	public void initViews() {
		tvExit=(TextView)findViewById(R.id.tv_exit);
		tvFunctionIntroduction=(TextView)findViewById(R.id.tv_function_Introduction);
		tvToScore=(TextView)findViewById(R.id.tv_to_score);
		tvFeedback=(TextView)findViewById(R.id.tv_feedback);
		tvVersions=(TextView)findViewById(R.id.tv_versions);
		tvAbout=(TextView)findViewById(R.id.tv_about);
		
		tvUpdateAnswered=(TextView)findViewById(R.id.tv_update_answered);
		
		checkBoxMsg=(CheckBox)findViewById(R.id.checkBox_msg);
		
		// Defaults to true when the key was never written, so push starts enabled on a fresh
		// install.
		boolean isPush = PreferenceUtil.getBoolean("is_jpush", true,
				context);
		if (isPush) {
			checkBoxMsg.setChecked(true);	
		}else {
			checkBoxMsg.setChecked(false);	
		}
	}
	
	/**
	 * String events are accepted but ignored on this screen.
	 */
	@Override
	public void onEventMainThread(String action){
	}

	/**
	 * First step of the refresh chain; its onStart shows the loading message that stays up until
	 * downloadAnswers finishes or a request fails.
	 */
	protected void downloadFavorites(String user_id, String token) {
		AjaxParams params = new AjaxParams();
		params.put("user_id", user_id);
		HttpClient.sendRequest(context, "http://questions.quizbank.example:8026/index.php/Operation/Collection/get_batch", params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				handleResult((String) t);
			}

			public void handleResult(String t) {
				LogUtil.e(activityName, t);
				try {
					JSONObject data = new JSONObject(t);
					if (data.optString("code").equals("200")) {
						// The delete runs before the transaction opens, so it is not undone if a
						// later step throws.
						ProjectApp.getDaoSession(context).getFavoritesBeanDao().deleteAll();
						ProjectApp.getDaoMaster(context).getDatabase().beginTransaction();

						JSONArray array=new JSONArray(data.optString("data"));
						for (int i = 0; i <array.length(); i++) {
							// The server's question_id is used as the row id in the separate
							// question-bank session; optLong gives 0 when the field is absent, and
							// questions not found locally are skipped.
							QuestionInfoBean questionInfoBean = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().loadByRowId(array.optJSONObject(i).optLong("question_id"));
							if (questionInfoBean != null) {
								FavoritesBean bean = new FavoritesBean(questionInfoBean.getQuestion_id(), questionInfoBean.getChapter_parent_id(), questionInfoBean.getChapter_id(), questionInfoBean.getYear(), questionInfoBean.getS_num(), questionInfoBean.getNumber_number());
								ProjectApp.getDaoSession(context).getFavoritesBeanDao().insertOrReplace(bean);
							}
						}
						ProjectApp.getDaoMaster(context).getDatabase().setTransactionSuccessful();
						ProjectApp.getDaoMaster(context).getDatabase().endTransaction();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Ending the transaction without setTransactionSuccessful rolls back the
					// inserts made so far.
					if (ProjectApp.getDaoMaster(context).getDatabase().inTransaction()) {
						ProjectApp.getDaoMaster(context).getDatabase().endTransaction();
					}
					dismissLoading();
				}
				// The chain continues after a non-"200" code or a parse error; only onFailure
				// stops it.
				downloadNotes(user_id, token);
			}
			@Override
			public void onStart() {
				super.onStart();
				showLoadingMessage("正在更新答题记录");
			}

			// Network failure ends the whole chain here, so notes and answers are not refreshed.
			@Override
			public void onFailure(Throwable t, int errorNo, String message) {
				super.onFailure(t, errorNo, message);
				dismissLoading();
				showToast(message);
			}
		});
	}

	protected void downloadNotes(String user_id, String token) {
		AjaxParams params = new AjaxParams();
		params.put("user_id", user_id);
		HttpClient.sendRequest(context, "http://questions.quizbank.example:8026/index.php/Operation/Note/get_batch", params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				handleResult((String) t);
			}

			public void handleResult(String t) {
				LogUtil.e(activityName, t);
				try {
					JSONObject data = new JSONObject(t);
					if (data.optString("code").equals("200")) {
						ProjectApp.getDaoSession(context).getNotesBeanDao().deleteAll();
						ProjectApp.getDaoMaster(context).getDatabase().beginTransaction();
						JSONArray array=new JSONArray(data.optString("data"));

						for (int i = 0; i < array.length(); i++) {
							QuestionInfoBean questionInfoBean = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().loadByRowId(array.optJSONObject(i).optLong("question_id"));
							if (questionInfoBean != null) {
								// Each note is rebuilt from the local question's chapter and
								// numbering fields plus the server's "content".
								NotesBean bean = new NotesBean(questionInfoBean.getQuestion_id(), questionInfoBean.getChapter_parent_id(), questionInfoBean.getChapter_id(), questionInfoBean.getYear(), questionInfoBean.getS_num(), questionInfoBean.getNumber_number(), array.optJSONObject(i).optString("content"));
								ProjectApp.getDaoSession(context).getNotesBeanDao().insertOrReplace(bean);
							}

						}
						ProjectApp.getDaoMaster(context).getDatabase().setTransactionSuccessful();
						ProjectApp.getDaoMaster(context).getDatabase().endTransaction();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (ProjectApp.getDaoMaster(context).getDatabase().inTransaction()) {
						ProjectApp.getDaoMaster(context).getDatabase().endTransaction();
					}
					dismissLoading();
				}
				// Runs after every outcome of this handler, like the call into downloadNotes.
				downloadAnswers(user_id, token);
			}
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String message) {
				super.onFailure(t, errorNo, message);
				dismissLoading();
				showToast(message);
			}
		});
	}

	/**
	 * Last step of the chain: replaces the answered and wrong tables, then tells the three
	 * fragments to refresh.
	 */
	protected void downloadAnswers(String user_id, String token) {
		AjaxParams params = new AjaxParams();
		params.put("user_id", user_id);
		HttpClient.sendRequest(context, "http://questions.quizbank.example:8026/index.php/Operation/Answer/get_batch", params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				handleResult((String) t);
			}

			public void handleResult(String t) {
				super.onSuccess(t);
				LogUtil.e(activityName, t);
				try {
					JSONObject data = new JSONObject(t);

					if (data.optString("code").equals("200")) {
						ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().deleteAll();
						ProjectApp.getDaoSession(context).getWrongBeanDao().deleteAll();
						ProjectApp.getDaoMaster(context).getDatabase().beginTransaction();
						// getJSONArray throws when "data" is missing or not an array; the catch
						// below then rolls back.
						for (int i = 0; i < data.getJSONArray("data").length(); i++) {
							JSONObject object = data.getJSONArray("data").optJSONObject(i);
							QuestionInfoBean questionInfoBean = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().loadByRowId(object.optLong("question_id"));
							if (questionInfoBean != null) {
								String is_right = "";
								// Correctness compares answers with commas removed: server "A,C"
								// against stored "AC" gives "AC" on both sides, so is_right is
								// "1"; "A,B" against "AC" gives "0".
								if (object.optString("answer").replace(",", "").equals(questionInfoBean.getAnswer().replace(",", ""))) {
									is_right = "1";
								} else {
									is_right = "0";
								}
								// SubjectQuestionDetailActivity.saveAnswer stores each answer and
								// its computed is_right flag, inside the open transaction.
								SubjectQuestionDetailActivity.saveAnswer(context, questionInfoBean, object.optString("answer"), is_right);
							}

						}
						ProjectApp.getDaoMaster(context).getDatabase().setTransactionSuccessful();
						ProjectApp.getDaoMaster(context).getDatabase().endTransaction();
						showToast("更新成功");
					} else {
						dismissLoading();
						showToast("更新失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (ProjectApp.getDaoMaster(context).getDatabase().inTransaction()) {
						ProjectApp.getDaoMaster(context).getDatabase().endTransaction();
					}
					dismissLoading();
				}
				// Runs on every path through this handler, closing the loading message opened in
				// downloadFavorites and refreshing the fragments even when the update failed.
				dismissLoading();
				lib.event.bus.EventNotifier.getDefault().post("QuestionYearFragment");
				lib.event.bus.EventNotifier.getDefault().post("QuestionSubjectFragment");
				lib.event.bus.EventNotifier.getDefault().post("PersonalCenterFragment");
			}
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String message) {
				super.onFailure(t, errorNo, message);
				dismissLoading();
				showToast(message);
			}
		});
	}

}
