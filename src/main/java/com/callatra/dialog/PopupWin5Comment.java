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

    private static final int[] IDS = {R.id.huifu, R.id.sixin, R.id.zan, R.id.copy, R.id.jubao};

    private onDialogShareClickListener listener;

    public PopupWin5Comment(Context context, int type, onDialogShareClickListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_list);
        setCanceledOnTouchOutside(true);
        for (int id : IDS) findViewById(id).setOnClickListener(this);
        findViewById(R.id.zan).setVisibility(type == 0 ? View.GONE : View.VISIBLE);
    }

    /** 显示在所点的视图上方 */
    public void showPopUp(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.y = Math.max(0, location[1] - anchor.getHeight());
        getWindow().setAttributes(params);
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == v.getId()) listener.onclickIntBack(i);
        }
    }
}
