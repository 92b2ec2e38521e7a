/*
 * Runs a mandatory update screen that offers only two choices: download the new APK or quit the
 * app. Confirming starts a FinalHttp download to a fixed file on external storage. A progress
 * dialog is shown on each progress callback. A successful download leads to a signature check and,
 * if it passes, the system package installer. Declining, a cancelled download, a failed download
 * and a failed check all end in ProjectApp.exitApp().
 */
package com.callatra.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

import com.callatra.ProjectApp;
import com.callatra.util.ClickUtil;
import com.callatra.util.LogUtil;
import com.callatra.interfaceclass.OnCancelListener;
import com.callatra.widget.DownloadProgressDialog;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class ForceUpdateActivity extends BaseActivity{
	
	/**
	 * Set by downloadApk and used by the progress dialog's cancel listener to stop the transfer.
	 */
	HttpHandler downloadTask;
	/**
	 * Every download is written to the same file name in this folder, so a new download replaces
	 * the earlier APK.
	 */
	private String downloadDir = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/xiyizonghe/";
	private boolean showFailureToast=true;	
	private DownloadProgressDialog progressDialog = null;
	@Override
	public void initLayout() {
		// Without the action bar or swipe-back, the screen can only be left through the dialog
		// buttons.
		actionBar.hide();
		setSwipeBackEnable(false);
		File path = new File(downloadDir);
		if (!path.exists() && !path.isDirectory()) {
			path.mkdir();
		}
		
		// The dialog is built before any download starts, so onLoading can show it on the first
		// progress callback.
		createProgressDialog();
	}

	@Override
	public void initViews() {
		showUpdateDialog();
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void onEventMainThread(String action) {
		
	}


	protected void showUpdateDialog() {
		
		// Both the dialog text and the download URL come from the launching intent, as the extras
		// "message" and "app_link".
		AlertDialog updateDialog = new AlertDialog.Builder(context) .setTitle("更新提示") 
				 .setMessage(getIntent().getStringExtra("message")) 
				 .setPositiveButton("确认", new DialogInterface.OnClickListener() { 
				 @Override 
				 public void onClick(DialogInterface dialog, int which) { 
					 downloadApk(getIntent().getStringExtra("app_link"));
				 } 
				 }) 
				 .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
				 @Override 
				 public void onClick(DialogInterface dialog, int which) { 
					 ProjectApp.getInstance().exitApp();
				 } 
				 }) 
				 .show();
		// Back presses and outside touches cannot dismiss the dialog, so the user must pick one of
		// the two buttons.
		updateDialog.setCancelable(false);
		updateDialog.setCanceledOnTouchOutside(false);
				
	}
	
	protected void downloadApk(String url) {
		// This is the same path that installApk later checks and installs.
		File targetFile = new File(downloadDir, "xiyizonghe.apk");
		LogUtil.debug(activityName, "下载URL" + url);
		downloadTask = new FinalHttp().download(url,
				targetFile.getAbsolutePath(),
				new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {
						onDownloadSuccess((File) t);
					}

					@Override
					public void onStart() {
						super.onStart();
						LogUtil.debug(activityName, "onStart");
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						
						LogUtil.debug(activityName, "onLoading");
						// The multiplication is done in long before the cast. For example, count
						// 2,000,000 and current 500,000 give 50,000,000 / 2,000,000 = 25.
						int progress = (int) (current * 100 / count);
						// showProgress does nothing while the dialog is already open, so calling
						// it on every callback is harmless.
						showProgress();
						progressDialog.updateProgress(progress);
						progressDialog.setTotalText(ClickUtil.bytesToMegabytes(count + "")+ "M");
						progressDialog.setPercentText(progress + "%");
						progressDialog.setCurrentText(ClickUtil.bytesToMegabytes(current + "")+ "M");
						LogUtil.debug(
								"下载进度",progress + "%");
					}

					public void onDownloadSuccess(File t) {
						super.onSuccess(t);
						hideProgress();
						LogUtil.debug(activityName, "onSuccess");
						installApk();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						hideProgress();
						LogUtil.debug(activityName, "onFailure" + strMsg);
						// showFailureToast is false only after the user cancelled, so a cancel gets no
						// failure toast.
						if(showFailureToast){
							showToast("下载失败");
						}
						
						// After any failure, the app exits instead of returning to the update
						// prompt.
						ProjectApp.getInstance().exitApp();
					}

				});
	}
	private void createProgressDialog() {
		progressDialog = new DownloadProgressDialog(this,
				new OnCancelListener() {

					@Override
					public void onCancel() {
						showFailureToast=false;
						// The flag is cleared before the cancel call so that the cancellation is
						// not reported to the user as a failure.
						downloadTask.cancel(true);
						ProjectApp.getInstance().exitApp();
					}
				});
		progressDialog.setCancelable(false);
	}
	public void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
	}
	
	public void hideProgress() {
		if (progressDialog != null&&progressDialog.isShowing())
			progressDialog.dismiss();
	}
	/**
	 * This returns true only when the archive can be parsed, has at least one signature and uses
	 * this app's package name, and its signature array equals the installed one element by element
	 * in order.
	 */
	private boolean hasSameSignature(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	private void installApk() {
		File apkFile = new File(downloadDir, "xiyizonghe.apk");
		// If the check fails, the file is deleted and the app exits without launching the
		// installer.
		if (!hasSameSignature(apkFile)) {
			apkFile.delete();
			showToast("下载失败");
			ProjectApp.getInstance().exitApp();
			return;
		}
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// The app exits right after the installer intent is sent.
		ProjectApp.getInstance().exitApp();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it cannot close the screen, and other keys return false
		// without going to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return false;
	}
}
