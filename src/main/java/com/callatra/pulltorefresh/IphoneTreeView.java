/*
 * An ExpandableListView that draws an extra header view across its top edge, after its own
 * children, for the group of the first visible row. The adapter must implement
 * IphoneTreeHeaderAdapter, which picks the header state and fills the header. dispatchDraw records
 * in headerShown and headerGroup whether a header was drawn and for which group; onTouchEvent uses
 * these to turn taps on it into expanding or collapsing that group.
 */
package com.callatra.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组列表，当前分组的组头固定在列表顶部（像 iPhone 通讯录），下一组到来时把它顶上去；点固定的组头收起或展开该组。
 */
public class IphoneTreeView extends ExpandableListView {

    public interface IphoneTreeHeaderAdapter {
        /** 0 不显示固定组头，1 显示，2 被下一组顶起 */
        int getTreeHeaderState(int groupPosition, int childPosition);

        void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

        void onHeadViewClick(int groupPosition, int status);

        int getHeadViewClickStatus(int groupPosition);
    }

    private View header;
    private boolean headerShown;
    private int headerGroup;

    public IphoneTreeView(Context context) {
        super(context);
    }

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View view) {
        header = view;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header is not a real child, so it is measured here by hand; dispatchDraw relies on
        // its measured size.
        if (header != null) measureChild(header, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ExpandableListAdapter adapter = getExpandableListAdapter();
        // Reset on every draw, so a header that is hidden in this frame no longer catches touches.
        headerShown = false;
        if (header == null || !(adapter instanceof IphoneTreeHeaderAdapter) || getChildCount() == 0) return;
        // Packed position of the first visible row; a negative group means no group was found, and
        // drawing stops.
        long position = getExpandableListPosition(getFirstVisiblePosition());
        headerGroup = getPackedPositionGroup(position);
        if (headerGroup < 0) return;
        IphoneTreeHeaderAdapter treeAdapter = (IphoneTreeHeaderAdapter) adapter;
        int state = treeAdapter.getTreeHeaderState(headerGroup, getPackedPositionChild(position));
        if (state == 0) return;
        int height = header.getMeasuredHeight();
        // State 2 moves the header up with the first child: a child bottom of 30 and a header
        // height of 50 give a top of -20, and once the bottom reaches the height the top stays at
        // 0.
        int top = state == 2 ? Math.min(0, getChildAt(0).getBottom() - height) : 0;
        treeAdapter.configureTreeHeader(header, headerGroup, getPackedPositionChild(position), 255);
        header.layout(0, top, header.getMeasuredWidth(), top + height);
        drawChild(canvas, header, getDrawingTime());
        headerShown = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch inside the drawn header is consumed, so the list below neither scrolls nor
        // clicks; only ACTION_UP toggles the group.
        if (headerShown && ev.getY() <= header.getBottom()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                IphoneTreeHeaderAdapter treeAdapter = (IphoneTreeHeaderAdapter) getExpandableListAdapter();
                if (isGroupExpanded(headerGroup)) collapseGroup(headerGroup);
                else expandGroup(headerGroup);
                // Reports 1 if the group is now expanded and 0 if it is collapsed, then selects
                // that group, which scrolls it to the top.
                treeAdapter.onHeadViewClick(headerGroup, isGroupExpanded(headerGroup) ? 1 : 0);
                setSelectedGroup(headerGroup);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
