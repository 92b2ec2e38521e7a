/*
 * Reuses MyTopicsActivity, taking the list type from the reply_type extra and using
 * circle_comment_me as the title when none is passed.
 */
package com.example.psygarden.activity;

import com.callatra.R;

/**
 * 圈子：reply_type 1 某用户回复的帖子，2 回复某用户帖子的评论（评论我的，看过即为已读）。
 */
public class ReplyTopicsActivity extends MyTopicsActivity {

    @Override
    protected String getTitleText() {
        String title = getIntent().getStringExtra("title");
        return title != null ? title : getString(R.string.circle_comment_me);
    }

    @Override
    protected String getType() {
        // The extra is passed to TopicAdapter unchecked, and is null if it is absent.
        return getIntent().getStringExtra("reply_type");
    }
}
