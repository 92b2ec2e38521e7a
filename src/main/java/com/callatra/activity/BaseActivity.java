/*
 * Abstract base for the app's screens. onCreate registers the screen with the event bus, picks the
 * day or night theme from the "is_night_mode" preference, builds the custom action bar and the
 * loading dialog, and adds the screen to ProjectApp's list. It then calls initLayout, initViews
 * and initListeners in that order, which subclasses override. Night mode is drawn as a separate
 * window overlay that ignores focus and touches and is removed in onDestroy. Lifecycle hooks also
 * feed analytics and the foreground flag, and helpers cover toasts, loading dialogs, opening
 * screens, the login check and hiding the keyboard.
 */
package com.callatra.activity;

import lib.event.bus.EventNotifier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.widget.LoadingDialog;

/**
 * activity 基类
 *
 *
 */
public abstract class BaseActivity extends SherlockFragmentActivity {
    /**
     * Set to this in onCreate, so it is null until then; the inner click listeners of subclasses
     * use it as the launching context.
     */
    public Context context;

    public ActionBar actionBar;
    public ImageView backButton;
    public TextView titleView;
    public Button rightButton;

    private View actionBarView;

    private WindowManager.LayoutParams windowParams;
    /**
     * Stops addNightMask from adding a second overlay, and tells onDestroy whether there is one to
     * remove.
     */
    private boolean nightMaskAdded;
    private WindowManager windowManager = null;
    private View nightMaskView = null;

    //current activity name
    public String activityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the subclass hooks run, so events can reach onEventMainThread as soon
        // as the screen exists; unregistered in onDestroy.
        EventNotifier.getDefault().register(this);
        activityName = this.getClass().toString();
        context = this;
        // set theme
        if (PreferenceUtil.getBoolean("is_night_mode", false, context)) {
            setTheme(R.style.AppTheme_night);
        } else {
            setTheme(R.style.AppTheme_day);
        }

        // night mode
        nightMaskAdded = false;
        // The overlay is added only while night mode is on; its colour tints everything drawn
        // beneath it.
        if (PreferenceUtil.getBoolean("is_night_mode", false, context)) {
            addNightMask();
            nightMaskView.setBackgroundResource(R.color.night_mask);
        }
        // 初始化 ActionBar
        initTitleBar();
        // 初始化 LoadingDialog
        initLoadingDialog();
        // getInstance is not null here because the Application's onCreate runs before any
        // activity's.
        ProjectApp.getInstance().addActivity(this);
        // Subclasses that override these three hooks without calling super never reach
        // initContentView, findViews or setListeners.
        initLayout();
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProjectApp.isAppForeground = true;
        com.umeng.analytics.MobclickAgent.onResume(this);
        // 极光统计
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ProjectApp.isAppForeground = false;
        com.umeng.analytics.MobclickAgent.onPause(this);
        // 极光统计
        JPushInterface.onPause(this);
    }

    /**
     * set global layout
     */
    public void initLayout() {
        initContentView();
    }

    /**
     * initial views and set views properties
     */
    public void initViews() {
        findViews();
    }

    /**
     * init listeners
     */
    public void initListeners() {
        setListeners();
    }

    /**
     * Older screens name the three steps initContentView, findViews and setListeners.
     */
    public void initContentView() {
    }

    public void findViews() {
    }

    public void setListeners() {
    }

    /**
     * Screens of this base have no swipe-back gesture, so there is nothing to switch.
     */
    public void setSwipeBackEnable(boolean enable) {
    }

    /**
     * event bus callback method
     *
     * implement this method and do something...
     *
     * @param event_id
     */
    public abstract void onEventMainThread(String event_id);

    /**
     * 初始化 ActionBar
     */
    public void initTitleBar() {
        setupActionBar();
        bindActionBarViews();
    }

    @SuppressLint("InflateParams")
    public void setupActionBar() {
        // The custom view fills the action bar. Passing only DISPLAY_SHOW_CUSTOM to
        // setDisplayOptions replaces all the flags, so the home and title flags stay cleared as
        // well.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT,
                Gravity.CENTER);
        // Inflated without a parent, because setCustomView supplies the layout params.
        @SuppressLint("InflateParams") View customNav = getLayoutInflater().inflate(R.layout.actionbar_main_custom, null);
        getSupportActionBar().setCustomView(customNav, params);

        actionBar = getSupportActionBar();
        actionBarView = actionBar.getCustomView();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    // bind all views of action bar
    public void bindActionBarViews() {
        // Needs setupActionBar to have run first, since actionBarView comes from it.
        backButton = (ImageView) actionBarView.findViewById(R.id.iv_actionbar_back);
        titleView = (TextView) actionBarView.findViewById(R.id.txt_actionbar_title);
        rightButton = (Button) actionBarView.findViewById(R.id.btn_actionbar_right);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setTitle(int resId) {
        // Writes to the custom action bar title, not the window title, so it works only after
        // initTitleBar has run.
        titleView.setText(resId);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    // 初始化 LoadingDialog
    private void initLoadingDialog() {
        // Closes the current dialog if it is showing before replacing it; on the first call
        // loadingDialog is still null, so nothing is closed.
        dismissLoading();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示加载提示框
     */
    public void showLoading() {
        // Each call closes the dialog already showing and makes a new one, so dismissLoading
        // reaches every dialog shown.
        initLoadingDialog();
        loadingDialog.show();
    }

    /**
     * 显示加载提示框，并根据参数设置显示语句,Res
     *
     * @param resId 显示文字资源文件
     */
    public void showLoadingMessageRes(int resId) {
        initLoadingDialog();
        loadingDialog.showMessage(getResources().getString(resId));
    }

    /**
     * 显示加载提示框，并根据参数设置显示语句
     *
     * @param message 显示文字
     */
    public void showLoadingMessage(String message) {
        initLoadingDialog();
        loadingDialog.showMessage(message);
    }

    /**
     * 隐藏提示框
     */
    public void dismissLoading() {
        // Does nothing when no dialog has been made yet or the dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 打开一个新的activity
     *
     * @param cla 对应的类
     */
    public void openActivity(Class<?> cla) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, cla);
        BaseActivity.this.startActivity(intent);
    }


    /**
     * 停留短时间的toast
     *
     * @param toastStr 显示的字符串
     */
    public void showToast(String toastStr) {
        Toast.makeText(getApplicationContext(), toastStr, Toast.LENGTH_SHORT)
                .show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * 停留短时间的toast
     *
     * @param toastRes 要显示的字符串获取的资源R
     */
    public void showToastRes(int toastRes) {
        Toast.makeText(getApplicationContext(), toastRes, Toast.LENGTH_SHORT)
                .show();
    }

    //init loading dialog
    private LoadingDialog loadingDialog = null;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed land here; they hide the soft keyboard if a view has
        // focus, then go on to the default handling.
        if (getWindow().getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getDefault().unregister(this);
        if (nightMaskAdded) {
            // The overlay lives in the window manager, not in the layout, so it has to be removed
            // by hand before the activity goes away.
            windowManager.removeViewImmediate(nightMaskView);
            windowManager = null;
            nightMaskView = null;
        }
        super.onDestroy();
    }

    /**
     * diable night mode
     */
    public void disableNightMode() {
        PreferenceUtil.putBoolean("is_night_mode", false, context);
        // Keeps the overlay in place and only clears its colour; the view has to exist already,
        // from onCreate or an earlier enableNightMode.
        nightMaskView.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * enable night mode
     */
    public void enableNightMode() {
        PreferenceUtil.putBoolean("is_night_mode", true, context);
        // addNightMask adds nothing if an overlay already exists, so repeated calls reuse one
        // view.
        addNightMask();
        nightMaskView.setBackgroundResource(R.color.night_mask);
    }

    /**
     * recreate this activity
     */
    public void recreateDelayed() {
        // Posted to this thread's looper, so recreate runs 100 ms later, after the current
        // callback returns. The rebuilt screen picks its theme again in onCreate from the stored
        // preference.
        new Handler().postDelayed(new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                recreate();
            }
        }, 100);
    }

    private void addNightMask() {
        if (!nightMaskAdded) {
            // TYPE_APPLICATION ties the overlay to this app's windows. The two flags let keys and
            // touches pass through to the screen below, and TRANSPARENT lets the colour's alpha
            // show through.
            windowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSPARENT);
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            nightMaskView = new View(this);
            windowManager.addView(nightMaskView, windowParams);
            nightMaskAdded = true;
        }
    }

    /**
     * 检查是否已登录（user_id 不为空），未登录则跳转登录页
     */
    public boolean checkLogin() {

        // An empty "user_id" preference counts as logged out: the login screen is started and
        // false is returned, leaving the caller to stop what it was doing.
        boolean isLogin = true;
        String userId = PreferenceUtil.getString("user_id", this, "");
        if (userId.equals("")) {
            isLogin = false;
            startActivity(new Intent(this, LoginActivity.class));
        }
        return isLogin;

    }

    @Override
    public void finish() {
        super.finish();
        // Hides the keyboard on every finish, including the one started by the action bar's back
        // button.
        hideKeyboard();
    }

    protected void hideKeyboard() {
        View view = getCurrentFocus();
        InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputmanger != null && view != null) {

            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }
}
