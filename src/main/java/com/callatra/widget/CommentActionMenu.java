package com.callatra.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.callatra.R;
import com.callatra.interfaceclass.ActionSelectListener;

/**
 * 评论的操作菜单，显示在所点的评论处：0 回复，1 编辑，2 删除，3 复制，4 举报；编辑和删除只给自己的评论（mode 1）。
 */
public class CommentActionMenu extends Dialog implements View.OnClickListener {

    private static final int[] IDS = {R.id.tv_action_reply, R.id.tv_action_edit, R.id.tv_action_delete, R.id.tv_action_copy, R.id.tv_action_report};

    private ActionSelectListener listener;

    public CommentActionMenu(Context context, int mode, ActionSelectListener listener) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comment_action_menu);
        setCanceledOnTouchOutside(true);
        for (int id : IDS) findViewById(id).setOnClickListener(this);
        findViewById(R.id.tv_action_edit).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_action_delete).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    public void showAt(View anchor) {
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
            if (IDS[i] == v.getId()) listener.onSelect(i);
        }
    }
}
