/*
 * A blocking dialog shown when the login is ended, with the reason passed as the "message" extra.
 * On opening, it loads pending answers, notes and favorites from the submit tables and posts each
 * non-empty list to its batch endpoint via messageHandler. A reply whose code is "200" sets that
 * category's done flag, and empty lists start as done. The re-login button sets reLogin and clears
 * every category already done. It then clears the saved user, notifies three fragments, opens
 * LoginActivity and finishes. Upload replies that arrive after the click call clearUploaded, which
 * clears their category then.
 */
package com.callatra.activity;

import lib.event.bus.EventNotifier;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callatra.http.Response;
import com.android.volley.VolleyError;
import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.http.HttpClient;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.bean.SubmitNotesBean;
import com.callatra.util.LogUtil;
import com.callatra.utils.SaveUserData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 退出账号弹出框
 */
public class ExitLoginDialogActivity extends BaseActivity
{
	
	/**重新登陆*/
	private Button reLoginButton;
	
	/**信息*/
	private TextView messageView;
	
	/**题目集合*/
	List<SubmitAnsweredQuestionBean> answeredList;
	/**笔记集合*/
	List<SubmitNotesBean> notesList;
	/**收藏集合*/
	List<SubmitFavoritesBean> favoritesList;
	/**已上传（或无需上传）*/
	boolean answersDone, notesDone, favoritesDone;
	/**已点重新登录*/
	boolean reLogin;
	
	/**
	 * 发送消息
	 */
	Handler messageHandler=new Handler()
	{
		// Message codes map to uploads as 1 for favorites, 2 for notes and 3 for answers. The
		// handler reads the list fields, so initViews loads them before sending any message.
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			switch (msg.what)
			{
				case 1:
					postFavorites(favoritesList);
					
					break;
					
				case 2:
					postNotes(notesList);
					
					break;
					
				case 3:
					postAnswers(answeredList);
					
					break;

				default:
					break;
			}
			
		}
	};

	@Override
	public void initLayout() 
	{
		// Hiding the action bar, disabling swipe-back and swallowing the back key leave the
		// re-login button as the only way out.
		actionBar.hide();
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_exit_login_dialog);
	}
	
	@Override
	public void initListeners() 
	{
		reLoginButton.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				//清空已上传到服务器的数据，未上传完的等上传成功后再清空
				reLogin=true;
				// reLogin is set first so that clearUploaded does not return early.
				clearUploaded();

				// Both the persisted user data and the static loginBean are cleared before the
				// fragments are notified.
				new SaveUserData(context).clearData();
				MyApplication.loginBean = null;
				
				// These ids reach the fragments' onEventMainThread handlers, so the strings must
				// match what those fragments check.
				EventNotifier.getDefault().post("QuestionYearFragment");
				EventNotifier.getDefault().post("QuestionSubjectFragment");
				EventNotifier.getDefault().post("PersonalCenterFragment");

				
				openActivity(LoginActivity.class);
				
				finish();
				
			}
		});
	}

	@Override
	public void initViews() 
	{
		reLoginButton=(Button) findViewById(R.id.btn_re_login);
		messageView=(TextView) findViewById(R.id.tv_message);
		
		messageView.setText(getIntent().getStringExtra("message"));
		
		answeredList=ProjectApp.getDaoSession(context).getSubmitAnsweredQuestionBeanDao().loadAll();
		notesList=ProjectApp.getDaoSession(context).getSubmitNotesBeanDao().loadAll();
		favoritesList=ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao().loadAll();
		
		LogUtil.e(activityName,answeredList.size()+"");
		LogUtil.e(activityName,notesList.size()+"");
		LogUtil.e(activityName,favoritesList.size()+"");
		
		// An empty list counts as uploaded, so re-login clears that category's tables at once. For
		// example, with no pending notes, notesDone starts true and the click deletes both notes
		// tables.
		answersDone=answeredList.size()==0;
		notesDone=notesList.size()==0;
		favoritesDone=favoritesList.size()==0;
		
		if (answeredList.size()>0)
		{
			// Messages are queued on the handler's looper and run after initViews returns, in the
			// order answers, notes, favorites.
			messageHandler.sendEmptyMessage(3);
		}
		
		if (notesList.size()>0)
		{
			messageHandler.sendEmptyMessage(2);
		}
		
		if (favoritesList.size()>0)
		{
			messageHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onEventMainThread(String notifierId) 
	{
	}
	
	/**
	 * 点了重新登录后，清空已上传到服务器的数据；每类只清一次，之后到的别类回复不再清它（重新登录后的新记录）
	 */
	private void clearUploaded()
	{
		// Before re-login, a successful upload only sets its flag; the deletion waits for the
		// click.
		if (!reLogin)
		{
			return;
		}
		
		if (answersDone)
		{
			// The answers category spans three tables: the submit queue, the local answer history
			// and the wrong-question table.
			ProjectApp.getDaoSession(context).getSubmitAnsweredQuestionBeanDao().deleteAll();
			ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().deleteAll();
			ProjectApp.getDaoSession(context).getWrongBeanDao().deleteAll();
			answersDone = false;
		}
		
		if (favoritesDone)
		{
			ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao().deleteAll();
			ProjectApp.getDaoSession(context).getFavoritesBeanDao().deleteAll();
			favoritesDone = false;
		}
		
		if (notesDone)
		{
			ProjectApp.getDaoSession(context).getSubmitNotesBeanDao().deleteAll();
			ProjectApp.getDaoSession(context).getNotesBeanDao().deleteAll();
			notesDone = false;
		}
	}
	
	/**
	 * 上传收藏
	 * @param collect
	 */
	private void postFavorites(List<SubmitFavoritesBean> collect) 
	{
		// The cancel value is computed from the same list before serialization and is sent as the
		// "cancel" parameter beside "collection".
		String cancel = SubmitFavoritesBean.takeCancelled(context, collect);
		JSONArray jsonArray=new JSONArray();
		
		for (int i = 0; i < collect.size(); i++) 
		{
			JSONObject object=new JSONObject();
			
			try 
			{
				object.put("question_id", collect.get(i).getQuestion_id());
				// If an item's put fails, the next put(i, ...) pads the skipped index with null,
				// so the array keeps the list's positions.
				jsonArray.put(i, object);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		Map<String, String> params=new HashMap<String, String>();
		params.put("user_id", PreferenceUtil.getString("user_id", context));
		params.put("collection", jsonArray.toString());
		params.put("cancel", cancel);
		
		HttpClient.sendRequest(context, "http://api.example:8026/index.php/Operation/Collection/post_batch", params, new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String response, String url) {
				handleResponse(response, url);
			}

			public void handleResponse(String response, String url)
			{
				try
				{
					JSONObject jsonObject=new JSONObject(response);
					
					// Any reply other than "200", and any network error, leaves favoritesDone
					// false, so this screen never clears the favorites tables in that case.
					if (jsonObject.optString("code").equals("200"))
					{
						favoritesDone=true;
						clearUploaded();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() 
		{
			// Errors are ignored, so the category stays not done.
			@Override
			public void onErrorResponse(VolleyError error, String url) 
			{
			}
		});
	}
	
	/**
	 * 上传笔记
	 * @param notes
	 */
	private void postNotes(List<SubmitNotesBean> notes) 
	{
		JSONArray jsonArray=new JSONArray();
		
		for (int i = 0; i < notes.size(); i++) 
		{
			JSONObject object=new JSONObject();
			
			try 
			{
				object.put("question_id", notes.get(i).getQuestion_id());
				// Each note is sent as {question_id, content}.
				object.put("content", notes.get(i).getContent());
				
				jsonArray.put(i, object);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		Map<String, String> params=new HashMap<String, String>();
		params.put("user_id", PreferenceUtil.getString("user_id", context));
		params.put("note", jsonArray.toString());
		HttpClient.sendRequest(context, "http://api.example:8026/index.php/Operation/Note/post_batch", params, new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String response, String url) {
				handleResponse(response, url);
			}

			public void handleResponse(String response, String url) 
			{
				try 
				{
					JSONObject jsonObject=new JSONObject(response);
					
					if (jsonObject.optString("code").equals("200"))
					{
						notesDone=true;
						clearUploaded();
					}
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError error, String url)
			{
			}
		});
	}

	/**
	 * 上传答案
	 * @param anwerList
	 */
	private void postAnswers(List<SubmitAnsweredQuestionBean> anwerList) 
	{
		JSONArray jsonArray=new JSONArray();
		
		for (int i = 0; i < anwerList.size(); i++) 
		{
			JSONObject object=new JSONObject();
			
			try
			{
				object.put("answer", anwerList.get(i).getAnswer());
				object.put("question_id", anwerList.get(i).getQuestion_id());
				// Each answer is sent as {answer, question_id, is_right}, the same three fields
				// the data-migration backup keeps.
				object.put("is_right", anwerList.get(i).getIs_right());

				jsonArray.put(i, object);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		Map<String, String> params=new HashMap<String, String>();
		params.put("user_id", PreferenceUtil.getString("user_id", context));
		params.put("answer", jsonArray.toString());
		HttpClient.sendRequest(context, "http://api.example:8026/index.php/Operation/Answer/post_batch", params, new Response.Listener<String>() 
		{
			@Override
			public void onResponse(String response, String url) {
				handleResponse(response, url);
			}

			public void handleResponse(String response, String url) 
			{
				try 
				{
					JSONObject jsonObject=new JSONObject(response);
					
					if (jsonObject.optString("code").equals("200"))
					{
						answersDone=true;
						clearUploaded();
					}
					else
					{
						// Of the three uploads, only answers shows the server's message on a
						// non-200 reply.
						showToast(jsonObject.optString("message"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError error, String url) 
			{
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back is consumed so the dialog cannot be dismissed; other keys return false without
		// calling super.onKeyDown.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		
		return false;
	}
}
