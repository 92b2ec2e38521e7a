/*
 * Home tab that shows the signed-in nickname and routes taps to the account pages. Login state is
 * read from PreferenceUtil, where an empty user_id means not signed in. The name is refreshed in
 * onResume and whenever the event bus posts the string PersonalCenterFragment, which needs the
 * fragment registered from onCreate until onDestroy. Most entries first call the host
 * BaseActivity's checkLogin and open their page only when it returns true; settings, my questions
 * and my circle open without it.
 */
package com.callatra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callatra.R;
import com.callatra.activity.AccountAndsecurity;
import com.callatra.activity.BaseActivity;
import com.callatra.activity.DataMigrationActivity;
import com.callatra.activity.MyCircleActivity;
import com.callatra.activity.MyCourseActivity;
import com.callatra.activity.MyQuestionActivity;
import com.callatra.activity.PersonalInfoEditActivity;
import com.callatra.activity.SetActivity;
import com.callatra.prefs.PreferenceUtil;

import lib.event.bus.EventNotifier;

/**
 * 首页--我的：登录的用户及个人中心的入口
 */
public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and null until then, which onEventMainThread checks before refreshing.
     */
    private TextView nicknameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifier.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        nicknameView = (TextView) view.findViewById(R.id.tv_personal_nickname);
        nicknameView.setOnClickListener(this);
        view.findViewById(R.id.tv_personal_info).setOnClickListener(this);
        view.findViewById(R.id.tv_personal_account).setOnClickListener(this);
        view.findViewById(R.id.tv_personal_data_migration).setOnClickListener(this);
        view.findViewById(R.id.tv_personal_set).setOnClickListener(this);
        view.findViewById(R.id.tv_personal_course).setOnClickListener(this);
        view.findViewById(R.id.tv_personal_question).setOnClickListener(this);
        view.findViewById(R.id.tv_personal_circle).setOnClickListener(this);
        // Fills in the name as soon as the view exists, without waiting for onResume.
        showUser();
        return view;
    }

    private void showUser() {
        // Once user_id is set, whatever nickname is stored is shown, even an empty string.
        String nickname = PreferenceUtil.getString("nickname", getActivity(), "");
        if (PreferenceUtil.getString("user_id", getActivity(), "").equals("")) {
            nicknameView.setText(R.string.not_login);
        } else {
            nicknameView.setText(nickname);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the name only runs the login check; no page opens here, whatever it returns.
            case R.id.tv_personal_nickname:
                ((BaseActivity) getActivity()).checkLogin();
                break;
            case R.id.tv_personal_info:
                if (((BaseActivity) getActivity()).checkLogin()) {
                    startActivity(new Intent(getActivity(), PersonalInfoEditActivity.class));
                }
                break;
            case R.id.tv_personal_account:
                if (((BaseActivity) getActivity()).checkLogin()) {
                    // This is the only entry that sends an extra: type, with the string value "1".
                    startActivity(new Intent(getActivity(), AccountAndsecurity.class).putExtra("type", "1"));
                }
                break;
            case R.id.tv_personal_data_migration:
                if (((BaseActivity) getActivity()).checkLogin()) {
                    startActivity(new Intent(getActivity(), DataMigrationActivity.class));
                }
                break;
            case R.id.tv_personal_set:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.tv_personal_course:
                if (((BaseActivity) getActivity()).checkLogin()) {
                    startActivity(new Intent(getActivity(), MyCourseActivity.class));
                }
                break;
            case R.id.tv_personal_question:
                startActivity(new Intent(getActivity(), MyQuestionActivity.class));
                break;
            case R.id.tv_personal_circle:
                startActivity(new Intent(getActivity(), MyCircleActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    /**
     * Handles String events after registering with EventNotifier; only the matching id refreshes,
     * and the null check skips events that arrive before the view is built.
     */
    public void onEventMainThread(String eventId) {
        if (eventId.equals("PersonalCenterFragment") && nicknameView != null) {
            showUser();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, so no event reaches the fragment after this
        // point.
        EventNotifier.getDefault().unregister(this);
        super.onDestroy();
    }
}
