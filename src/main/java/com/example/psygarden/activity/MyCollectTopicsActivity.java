/*
 * Reuses MyTopicsActivity with the circle_collect title and the "collect" list type.
 */
package com.example.psygarden.activity;

import com.callatra.R;

/**
 * 圈子：登录用户收藏的帖子。
 */
public class MyCollectTopicsActivity extends MyTopicsActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.circle_collect);
    }

    @Override
    protected String getType() {
        return "collect";
    }
}
