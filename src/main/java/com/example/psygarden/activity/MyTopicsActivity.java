/*
 * Lists one user's topics. initLayout sets the title and content, and initViews binds a
 * TopicAdapter. The two protected hooks let subclasses swap the title and the list type sent to
 * the server.
 */
package com.example.psygarden.activity;

import android.widget.ListView;

import com.callatra.R;
import com.callatra.activity.BaseActivity;
import com.callatra.prefs.PreferenceUtil;
import com.example.psygarden.adapter.TopicAdapter;

/**
 * 圈子：某用户发表的帖子（extras user_id、title）。回复的帖子、收藏的帖子两个页面沿用本页，只换列表的种类。
 */
public class MyTopicsActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setTitleText(getTitleText());
        setContentView(R.layout.activity_topics);
    }

    @Override
    public void initViews() {
        ListView listView = (ListView) findViewById(R.id.lv_topics);
        // The empty view shows whenever the adapter has no rows, including before its request
        // returns.
        listView.setEmptyView(findViewById(R.id.tv_topics_empty));
        String userId = getIntent().getStringExtra("user_id");
        // A missing user_id extra falls back to the user_id stored through PreferenceUtil.
        listView.setAdapter(new TopicAdapter(context, userId != null ? userId : PreferenceUtil.getString("user_id", context), getType()));
    }

    @Override
    public void onEventMainThread(String event) {
    }

    protected String getTitleText() {
        // Returns null when no title extra was passed.
        return getIntent().getStringExtra("title");
    }

    /** 列表种类，见 TopicAdapter */
    protected String getType() {
        return "topic";
    }
}
