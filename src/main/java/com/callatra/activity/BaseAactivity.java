/*
 * Adds shared helpers for the older pages on top of BaseFragmentAactivity. onCreate sets the
 * shared context and application instance. initBackTitle reveals and fills the title bar, isLogin
 * sends logged-out users to a login prompt, and getDataFromIntent reads launch extras. Subclasses
 * must call setContentView before initBackTitle, because it looks up the title-bar views in the
 * current layout.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callatra.R;
import com.callatra.dialog.DialogLoading;

/*
 * 基类（旧版页面）：标题栏 include_title、加载框、登录检查；Toast、切换动画和返回键见 BaseFragmentAactivity
 */

public class BaseAactivity extends BaseFragmentAactivity {

    /**
     * Not created here; each subclass that shows it assigns its own DialogLoading first.
     */
    public DialogLoading loading;
    public MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the subclass onCreate body runs, so helpers such as isLogin can build intents
        // from it.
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
                // Runs after finish so the closing transition applies to this page as it leaves.
                closeActivityAnim();
            }
        });
    }

    /**
     * 未登录时打开登录提示页（opentype：登录或注册后只关闭）
     */
    public boolean isLogin() {
        // A null user id counts as logged out. The prompt opens with opentype "1", and the false
        // result lets the caller skip the request that needs a user id.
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
        // Activities started without extras get null here instead of an exception.
        return extras == null ? null : extras.get(key);
    }
}
