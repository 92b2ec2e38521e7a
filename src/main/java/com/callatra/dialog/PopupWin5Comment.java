/*
 * Builds a small action dialog from a layout of clickable views and reports which one was tapped
 * as its index in ids. The public constructor uses the comment action layout and hides the like
 * button for type 0, and showPopUp places the window by the tapped view.
 */
package com.callatra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.callatra.R;
import com.callatra.interfaceclass.onDialogShareClickListener;

/**
 * 评论上的操作条，显示在所点的评论处：0 回复，1 私信，2 赞，3 复制，4 举报（type 0 时没有赞）。
 */
public class PopupWin5Comment extends Dialog implements View.OnClickListener {

    private final int[] ids;

    private onDialogShareClickListener listener;

    public PopupWin5Comment(Context context, int type, onDialogShareClickListener listener) {
        this(context, R.layout.pop_list, new int[]{R.id.huifu, R.id.sixin, R.id.zan, R.id.copy, R.id.jubao}, listener);
        // Runs after the delegated constructor has set the content view, so zan already exists
        // here.
        findViewById(R.id.zan).setVisibility(type == 0 ? View.GONE : View.VISIBLE);
    }

    /** 操作条布局 layout，其中 ids 的各项依次回调 0、1、2…… */
    protected PopupWin5Comment(Context context, int layout, int[] ids, onDialogShareClickListener listener) {
        super(context);
        this.ids = ids;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCanceledOnTouchOutside(true);
        for (int id : ids) findViewById(id).setOnClickListener(this);
    }

    /** 显示在所点的视图上方 */
    public void showPopUp(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Example: an anchor at screen y 500 with height 80 gives y 420; near the top of the
        // screen the value is clamped to 0.
        params.y = Math.max(0, location[1] - anchor.getHeight());
        getWindow().setAttributes(params);
        show();
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then reports the position of the tapped id in ids; for example, tapping
        // copy gives 3.
        dismiss();
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == v.getId()) listener.onclickIntBack(i);
        }
    }
}
