package com.callatra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.callatra.R;
import com.callatra.dialog.DialogLoading;

/*
 * 基类（旧版页面）：标题栏 include_title、加载框、登录检查
 */

public class BaseAactivity extends Activity {

    public Context context;
    public String TAG = "test";
    public DialogLoading loading;
    public MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        myApplication = MyApplication.getInstance();
    }

    /**
     * 标题栏：居中标题，左侧按钮返回
     */
    public void initBackTitle(String title) {
        // 与新版页面共用的布局里标题栏默认隐藏（activity_questionlist）
        findViewById(R.id.include_trelative).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.include_title_center)).setText(title);
        findViewById(R.id.include_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                closeActivityAnim();
            }
        });
    }

    /**
     * 未登录时打开登录提示页（opentype：登录或注册后只关闭）
     */
    public boolean isLogin() {
        if (MyApplication.getLoginBean().getUser_id() == null) {
            Intent intent = new Intent(context, LoginTipsActivity.class);
            intent.putExtra("opentype", "1");
            startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * 取启动参数，没有时为 null
     */
    public Object getDataFromIntent(String key) {
        Bundle extras = getIntent().getExtras();
        return extras == null ? null : extras.get(key);
    }

    public void Toast_Show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void Start_Activity(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    public void openActivityAnim() {
        overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
    }

    public void closeActivityAnim() {
        overridePendingTransition(R.anim.umeng_fb_slide_in_from_left, R.anim.umeng_fb_slide_out_from_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            closeActivityAnim();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
