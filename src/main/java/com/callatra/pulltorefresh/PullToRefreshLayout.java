/*
 * Wraps the first child from the XML between two hidden hint text views and tracks drags over it.
 * Interception takes over a move only when the content cannot scroll further in that direction.
 * The content then follows the finger at half speed, and on release a pull of more than 60 dp
 * starts a refresh (down) or a load (up). Starting shows the matching hint and calls the listener;
 * the hint stays until refreshFinish or loadmoreFinish hides it.
 */
package com.callatra.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatra.R;

/**
 * 下拉刷新、上拉加载的布局，内容是布局里的列表：列表在顶部时下拉、在底部时上拉，松手时拉过一定距离就刷新或加载，
 * 调用方处理完后用 refreshFinish / loadmoreFinish 收起提示。
 */
public class PullToRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private View content;
    private TextView head, foot;
    private float downY;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        // Read before the hints are added, so the content must be the first child in the layout.
        content = getChildAt(0);
        // Zero height with a weight of 1 makes the content fill whatever space the visible hints
        // leave.
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        head = hint(R.string.ptr_refreshing);
        foot = hint(R.string.ptr_loading);
        // head goes above the content at index 0, and foot goes after it.
        addView(head, 0);
        addView(foot);
    }

    private TextView hint(int text) {
        TextView hint = new TextView(getContext());
        hint.setText(text);
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(0, 20, 0, 20);
        hint.setVisibility(GONE);
        return hint;
    }

    /** 设好监听即首次加载，与下拉刷新相同 */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        start(head);
    }

    public void refreshFinish(int result) {
        finish(head);
    }

    public void loadmoreFinish(int result) {
        finish(foot);
    }

    private void start(TextView hint) {
        // With no listener set, neither a pull nor the first load does anything.
        if (listener == null) return;
        hint.setVisibility(VISIBLE);
        if (hint == head) listener.onRefresh(this);
        else listener.onLoadMore(this);
    }

    private void finish(TextView hint) {
        hint.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        float dy = ev.getY() - downY;
        // Example: with a slop of 16 px, a 20 px pull down is taken over only while the content is
        // at its top.
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && (dy > slop && !content.canScrollVertically(-1) || dy < -slop && !content.canScrollVertically(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Half the finger distance, so the content lags behind the drag.
            content.setTranslationY(dy / 2);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            content.setTranslationY(0);
            // 60 dp in pixels; at density 3 that is 180 px, so a drag up of more than 180 px
            // starts a load.
            float distance = 60 * getResources().getDisplayMetrics().density;
            // ACTION_CANCEL only snaps the content back; only ACTION_UP can start a refresh or a
            // load.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > distance) start(head);
            else if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy < -distance) start(foot);
            break;
        }
        return true;
    }
}
