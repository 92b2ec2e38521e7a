/*
 * Backs up the user's local answer history and per-question statistics to the server, and restores
 * them from it. On upload, both tables are read through the DAO session and turned into JSON with
 * Gson. The JSON is wrapped as {"data":{"anserhistory":[...],"answercount":[...]}}, encrypted with
 * CryptoUtil and written to content.dat at the root of external storage. That file is then posted
 * with the token, user id and nickname. On restore, a download request returns a file_url, which
 * is downloaded over the same content.dat path, decrypted, parsed and written back into the
 * statistics table, the submit-answer table and, through SubjectQuestionDetailActivity.saveAnswer,
 * the local answer records.
 */
package com.callatra.activity;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.http.HttpClient;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.QuestionSelfStatisticsBean;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.util.CryptoUtil;
import com.callatra.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 数据迁移
 */
public class DataMigrationActivity extends BaseActivity
{
	
	/**上传记录*/
	private Button uploadButton;
	
	/**恢复记录*/
	private Button downloadButton;

	@Override
	public void initLayout() 
	{
		setTitleText("数据迁移");
		setContentView(R.layout.activity_data_migration);
	}

	@Override
	public void initViews() 
	{
		// Both buttons share clickListener, which tells them apart by view id.
		uploadButton=(Button) findViewById(R.id.btn_upload_record);
		downloadButton=(Button) findViewById(R.id.btn_download_record);
	}

	@Override
	public void initListeners() 
	{
		uploadButton.setOnClickListener(clickListener);
		downloadButton.setOnClickListener(clickListener);
	}

	@Override
	public void onEventMainThread(String notifierId) 
	{
	}
	
	/**
	   * 写到手机里
	   * @param name 本地文件名
	   * @param message 写入文本内容
	   * @throws Exception
	   */
	  public void writeToExternalFile(String name, String message)
	      throws Exception
	  {
	    // The file sits at the root of external storage and is truncated if it exists, so each
	    // backup replaces the last one; getBytes uses the platform default charset.
	    File file = new File(Environment.getExternalStorageDirectory(), name);   
	    FileOutputStream outputStream = new FileOutputStream(file);
	    outputStream.write(message.getBytes());
	    outputStream.close();
	  }
	
	/**点击事件*/
	View.OnClickListener clickListener=new View.OnClickListener() 
	{	
		@Override
		public void onClick(View v) 
		{
			switch (v.getId())
			{
				case R.id.btn_upload_record:
					
					// The loading indicator is shown before the database read; the no-sdcard
					// branch, the catch below and the upload callbacks dismiss it.
					showLoading();
					
					//本地的做题记录
					List<AnsweredQuestionBean> localAnserList=ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().loadAll();
					
					List<SubmitAnsweredQuestionBean> answerList=new ArrayList<SubmitAnsweredQuestionBean>();
					
					for (int i = 0; i < localAnserList.size(); i++) 
					{
						// Only question id, answer and correctness are kept per record; these are
						// the fields the restore path reads back into SubmitAnsweredQuestionBean.
						SubmitAnsweredQuestionBean bean=new SubmitAnsweredQuestionBean(localAnserList.get(i).getQuestion_id(), localAnserList.get(i).getAnswer(), localAnserList.get(i).getIs_right());
						answerList.add(bean);
					}
					
					//答题统计
					List<QuestionSelfStatisticsBean> statisticsList=ProjectApp.getDaoSession(context).getQuestionSelfStatisticsBeanDao().loadAll();
					
					// The TypeToken gives Gson the generic list type; an empty table serializes to
					// "[]".
					String statisticsJson = new Gson().toJson(statisticsList, new TypeToken<List<QuestionSelfStatisticsBean>>() {}.getType());
					
					String answersJson = new Gson().toJson(answerList, new TypeToken<List<SubmitAnsweredQuestionBean>>() {}.getType());
					
					String result="";
					
					JSONObject jsonObject = new JSONObject();
					
					 try 
				       {
				           // The Gson strings are reparsed into JSONArray so they nest as arrays
				           // rather than quoted strings. The keys "anserhistory" and "answercount"
				           // must match the ones handleDownload reads.
				           jsonObject.put("anserhistory", new JSONArray(answersJson));
				           jsonObject.put("answercount", new JSONArray(statisticsJson));
				           JSONObject finalJO = new JSONObject();
				           
				           finalJO.put("data", jsonObject);
				           result = finalJO.toString();
				           
				       } 
				       catch (JSONException e) 
				       {
				           // On a JSONException, result stays "" and that empty string is still
				           // encrypted, written and uploaded.
				           e.printStackTrace();
				       } 
					
					try 
					{
						//容错
						  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				          {
						      // The file must be written before uploadBackup runs, because
						      // uploadBackup attaches it by path; no other file is uploaded.
						      writeToExternalFile("content.dat", CryptoUtil.encrypt("CONTENT_KEY_HERE", result));	
						      //只上传刚写好的备份文件
						      uploadBackup();
				          }
						  else
						   //sdcard不存在
						  {
							Toast.makeText(context, "SDcard不存在", Toast.LENGTH_LONG).show();
							dismissLoading();
						  }
					} 
					catch (Exception e)
					{
						// Covers failures from encrypt, the file write, and anything uploadBackup
						// throws before its request is sent.
						Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
						e.printStackTrace();
						dismissLoading();
					}
					
					break;
					
				case R.id.btn_download_record:
					
					// No loading indicator is shown here; the download request's onStart shows it.
					downloadBackup();
					
					break;

				default:
					break;
			}
			
		}
	};
	
	/**
	 * 上传
	 */
	protected void uploadBackup() 
	{
		AjaxParams ajaxparams=new AjaxParams();
		// Token and user id come from preferences, and the nickname preference is sent as
		// "username"; each defaults to "".
		ajaxparams.put("token", PreferenceUtil.getString("token", context, ""));
		ajaxparams.put("user_id", PreferenceUtil.getString("user_id", context, ""));
		ajaxparams.put("username", PreferenceUtil.getString("nickname", context, ""));
		
		try
		{
			// If content.dat is missing, the FileNotFoundException is only logged and the request
			// is sent without a content part.
			ajaxparams.put("content", new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/content.dat"));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		HttpClient.sendRequest(context, "http://central.example:8000/question/upload", ajaxparams, new AjaxCallBack() 
		{

			@Override
			public void onSuccess(Object t) 
			{
				handleResponse((String) t);
			}

			@Override
			public void onStart() {

				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			
				super.onFailure(t, errorNo, strMsg);
				dismissLoading();
				
				showToast("上传失败");
			}

				// A reply counts as success only when its "code" reads as "200" through optString,
				// so a numeric 200 also matches. For example, {"code":"500","message":"x"} shows
				// the toast "x". A body that is not JSON shows "上传失败". The loading indicator is
				// dismissed before any of these.
				public void handleResponse(String result) 
				{
					// The library's own onSuccess runs here, after the overridden onSuccess has
					// cast the body to String.
					super.onSuccess(result);
					dismissLoading();
					try 
					{
						JSONObject object=new JSONObject(result);
						
						if (object.optString("code").equals("200"))
						{
							showToast("上传成功");
						}
						else
						{
							showToast(object.optString("message"));
						}
						
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						showToast("上传失败");
					}
					
				}
			});
	}

	/** 加载数据 */
	protected void downloadBackup() 
	{
		AjaxParams ajaxparams=new AjaxParams();
		ajaxparams.put("token", PreferenceUtil.getString("token", context, ""));
		ajaxparams.put("user_id", PreferenceUtil.getString("user_id", context, ""));
		
		try 
		{
			// The request also carries the local content.dat when one exists; otherwise the
			// exception is logged and the request proceeds.
			ajaxparams.put("content", new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/content.dat"));
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		
		HttpClient.sendRequest(context, "http://central.example:8000/question/download", ajaxparams, new AjaxCallBack() 
		{
					@Override
					public void onSuccess(Object t) 
					{
						handleResponse((String) t);
					}

					@Override
					public void onStart() 
					{

						super.onStart();
						
						showLoading();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) 
					{

						super.onFailure(t, errorNo, strMsg);

						dismissLoading();
						
						showToast("更新失败");

					}

					public void handleResponse(String result) 
					{
						super.onSuccess(result);

						try 
						{
							JSONObject object = new JSONObject(result);
							
							// On "200", getJSONObject throws if "data" is absent, which lands in
							// the catch below. The loading indicator stays up on this branch
							// because downloadAndRestore's callbacks dismiss it.
							if (object.optString("code").equals("200"))
							{
								JSONObject dataJSONObject=object.getJSONObject("data");
								
								String url=dataJSONObject.optString("file_url");
								
								downloadAndRestore(url);
							}
							else
							{
								showToast(object.optString("message"));
								dismissLoading();
							}

						} catch (JSONException e)
						{

							e.printStackTrace();

							dismissLoading();
							
							showToast("更新失败");

						}
					}
				});
	}

	/**下载备份文件*/
	protected void downloadAndRestore(String url) 
	{
		// The download lands on the same path the upload writes, and any existing file there is
		// deleted first.
		String targetPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/content.dat";
		
		File taregtFile=new File(targetPath);
		
		if(taregtFile.exists())
		{
			taregtFile.delete();
		}
		
		AjaxCallBack<File> callBack=new AjaxCallBack<File>() {
			
			@Override
			public void onSuccess(File t) 
			{
				handleDownload(t);
			}
			
			@Override
			public void onStart() 
			{
				super.onStart();
				
			}
			
			@Override
			public void onLoading(long count, long current) 
			{
				super.onLoading(count, current);
				
				LogUtil.e(activityName, "进度:"+current);
				
			}
			
			public void handleDownload(File t) {
				super.onSuccess(t);
				
				LogUtil.e(activityName, "成功");
				
				try
				{
					// Lines are concatenated without their line breaks, so the ciphertext is
					// handed to decrypt as one unbroken string.
					BufferedReader br=new BufferedReader(new FileReader(t));
					StringBuffer sb=new StringBuffer();
					String readString=null;
					
					while ((readString =br.readLine()) != null)
					{
						sb.append(readString);
					}
					br.close();
					
					//解密.dat
					LogUtil.e(activityName, "成功"+CryptoUtil.decrypt("CONTENT_KEY_HERE", sb.toString()));
					//返回的json串
					JSONObject jsonObject=new JSONObject(CryptoUtil.decrypt("CONTENT_KEY_HERE", sb.toString()));
					
					// "data" is read with optString and reparsed, so a missing key gives "", which
					// throws a JSONException caught below.
					JSONObject data=new JSONObject(jsonObject.optString("data"));
					
					//备份的答题记录
					String recordString=data.optString("anserhistory");
					
					List<SubmitAnsweredQuestionBean> recordList=new Gson().fromJson(recordString, new TypeToken<List<SubmitAnsweredQuestionBean>>(){}.getType());
					
					//答题统计
					String countString=data.optString("answercount");
					
					List<QuestionSelfStatisticsBean> countList=new Gson().fromJson(countString, new TypeToken<List<QuestionSelfStatisticsBean>>(){}.getType());
					
					// Both inserts run as transactions that replace rows with the same key, so
					// restoring twice does not duplicate records.
					ProjectApp.getDaoSession(context).getQuestionSelfStatisticsBeanDao().insertOrReplaceInTx(countList);
					
					ProjectApp.getDaoSession(context).getSubmitAnsweredQuestionBeanDao().insertOrReplaceInTx(recordList);

					// 备份取自本地做题记录，恢复时也写回本地做题记录与错题（题目信息取自题库）
					for (SubmitAnsweredQuestionBean record : recordList)
					{
						// Each question is looked up in the separate question-bank session.
						// Records whose question id is not found there stay only in the
						// submit-answer table.
						QuestionInfoBean q = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(record.getQuestion_id());
						if (q != null)
						{
							SubjectQuestionDetailActivity.saveAnswer(context, q, record.getAnswer(), record.getIs_right());
						}
					}

					showToast("更新完成");
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					showToast("更新异常");
				}
				
				// Runs after both the success path and the catch, so the indicator clears either
				// way.
				dismissLoading();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) 
			{
				super.onFailure(t, errorNo, strMsg);
				
				LogUtil.e(activityName, "失败");
				
				showToast("更新失败");
				
				dismissLoading();
			}
		};
		
		FinalHttp finalHttp=new FinalHttp();
		
		// FinalHttp streams the file to targetPath, reporting progress to onLoading and ending in
		// onSuccess or onFailure.
		finalHttp.download(url, targetPath, callBack);
		
	}
	
	/**后台同步*/
	public class SyncTask extends AsyncTask<Integer, Integer, String>
	{
		/**
		 * SyncTask routes the AsyncTask lifecycle through overridable hooks. runInBackground runs
		 * on the worker thread, and onTaskFinished and updateProgress run on the UI thread. By
		 * default, runInBackground returns null, the finish hook shows "更新完成" and dismisses the
		 * loading indicator, and progress is ignored.
		 */
		@Override
		protected void onPreExecute() 
		{
			showLoadingMessage("加载中");
		}
		
		@Override
		protected String doInBackground(Integer... params) 
		{
			return runInBackground(params);
		}
		
		protected String runInBackground(Integer... params)
		{
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			onTaskFinished(result);
		}
		
		protected void onTaskFinished(String result)
		{
			showToast("更新完成");
			
			dismissLoading();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			updateProgress(values);
		}
		
		protected void updateProgress(Integer... values) 
		{
			
		}
	}

}
