/*
 * A ListView that reads vertical drags from its own touch events and, on release, calls onRefresh
 * at the top or onLoadMore at the bottom. The refreshing flag blocks repeat refreshes until
 * stopRefresh is called; load-more has no such guard. Nothing fires until a listener is set.
 */
package com.callatra.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可下拉、上拉的列表：在顶部下拉松手时 onRefresh，在底部上拉松手时 onLoadMore（各自可关闭）；stopRefresh 结束下拉。
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    /**
     * Both gestures start enabled. refreshing becomes true when onRefresh fires.
     */
    private boolean refreshEnable = true, loadEnable = true, refreshing;
    private float downY;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The down position is the anchor for the drag distance measured on release.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            // The threshold is 60 dp, for example 120 px at density 2. dy is positive for a
            // downward drag.
            float dy = ev.getY() - downY, distance = 60 * getResources().getDisplayMetrics().density;
            // Refresh needs a downward drag while the list cannot scroll further up, that is,
            // while it is at its top.
            if (refreshEnable && !refreshing && dy > distance && !canScrollVertically(-1)) {
                refreshing = true;
                listener.onRefresh();
            } else if (loadEnable && dy < -distance && !canScrollVertically(1)) {
                // Load-more fires on every upward drag past the threshold while the list is at its
                // bottom, since nothing tracks a load in progress.
                listener.onLoadMore();
            }
        }
        // The base handling still runs, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }
}
