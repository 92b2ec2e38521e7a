// Stand-in for daimajia's SwipeLayout: a row whose first child (its actions) lies at the right edge under its last child (the surface) until a left swipe or open() slides the surface aside.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    private boolean open;
    private boolean swiping;
    private float downX;
    private float downY;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void open() {
        open = true;
        show();
    }

    public void close() {
        open = false;
        show();
    }

    private void show() {
        if (getChildCount() < 2) return;
        View actions = getChildAt(0);
        actions.setVisibility(open ? VISIBLE : INVISIBLE);
        getChildAt(getChildCount() - 1).setTranslationX(open ? -actions.getWidth() : 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        show();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) return;
        View actions = getChildAt(0);
        actions.layout(right - left - actions.getMeasuredWidth(), actions.getTop(), right - left, actions.getBottom());
        show();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    /** A tap closes an open row, or else clicks the list item the row is in. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!track(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (open) close();
            else clickItem();
        }
        return true;
    }

    /** True once the gesture is a horizontal swipe; a swipe to the left opens the row, to the right closes it. */
    private boolean track(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (!swiping && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiping = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (swiping && action == MotionEvent.ACTION_UP) {
                if (dx < 0) open();
                else close();
            }
        }
        return swiping;
    }

    private void clickItem() {
        View row = this;
        for (ViewParent p = getParent(); p instanceof View; row = (View) p, p = p.getParent()) {
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int position = list.getPositionForView(row);
                if (position != AdapterView.INVALID_POSITION) list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }
}
