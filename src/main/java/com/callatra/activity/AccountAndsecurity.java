/*
 * Account and security screen: it shows the saved nickname and routes taps on its rows to other
 * screens. The modify-password row opens BindMailboxActivity, and the password row opens
 * ForgetPassword.
 */
package com.callatra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;

public class AccountAndsecurity extends BaseActivity{
    @Override
    public void initLayout() {
        setTitleText("账号与安全");
        setContentView(R.layout.activity_accountandsecurity);
    }

    @Override
    public void initViews() {
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        modifyPwdLayout = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
        pwdLayout = (RelativeLayout) findViewById(R.id.rl_pwd);
        // Reads the "nickname" preference, falling back to an empty label when none is stored.
        nicknameView.setText(PreferenceUtil.getString("nickname", context, ""));

    }

    @Override
    public void initListeners() {
        // The nickname row gets the shared listener, but its id has no case in onClick, so its
        // taps reach the default branch and do nothing.
        findViewById(R.id.llay_nickname).setOnClickListener(clickListener);
        findViewById(R.id.rl_modify_pwd).setOnClickListener(clickListener);
        findViewById(R.id.rl_pwd).setOnClickListener(clickListener);

    }

    @Override
    public void onEventMainThread(String event_id) {

    }
    /**
     * click listener
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One intent is built per tap; each case sets its own target before starting it.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.rl_modify_pwd:
                    intent.setClass(getApplicationContext(), BindMailboxActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_pwd:
                    intent.setClass(context, ForgetPassword.class);
                    // The launching intent must carry extras with "type". The value is passed on
                    // to ForgetPassword.
                    intent.putExtra("type", getIntent().getExtras().getString("type"));
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };
    TextView nicknameView;
    RelativeLayout modifyPwdLayout;
    RelativeLayout pwdLayout;

}
