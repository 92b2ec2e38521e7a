/*
 * Reuses the course-purchase list for invitation-code activation. It changes only the title and
 * the inherited initLoadingDialog step, which here opens InvitationCodeVerifyActivity and passes
 * selectedGoods under "list".
 */
package com.callatra.activity;

import android.content.Intent;

/**
 * 邀请码激活：先选套餐（购买课程的列表），再到 InvitationCodeVerifyActivity 验证邀请码并支付
 */
public class MyInvitationCodeActivity extends PurchaseCourseActivity {

    @Override
    public void initLayout() {
        super.initLayout();
        setTitleText("邀请码激活");
    }

    @Override
    protected void initLoadingDialog() {
        startActivity(new Intent(this, InvitationCodeVerifyActivity.class).putExtra("list", selectedGoods));
    }
}
