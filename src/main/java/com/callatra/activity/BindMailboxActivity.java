/*
 * Screen for binding a mailbox that only sets its title and layout; its view and listener hooks
 * are empty.
 */
package com.callatra.activity;

import com.callatra.R;

public class BindMailboxActivity  extends BaseActivity{
    @Override
    public void initLayout() {
        setTitleText("绑定邮箱");
        setContentView(R.layout.activity_bindmailbox);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onEventMainThread(String event_id) {

    }
}
