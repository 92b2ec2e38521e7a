/*
 * Builds a popup menu of comment actions on PopupWin5Comment and forwards each click's index to an
 * ActionSelectListener.
 */
package com.callatra.widget;

import android.content.Context;
import android.view.View;

import com.callatra.R;
import com.callatra.dialog.PopupWin5Comment;
import com.callatra.interfaceclass.ActionSelectListener;
import com.callatra.interfaceclass.onDialogShareClickListener;

/**
 * 评论的操作菜单，显示在所点的评论处：0 回复，1 编辑，2 删除，3 复制，4 举报；编辑和删除只给自己的评论（mode 1）。
 */
public class CommentActionMenu extends PopupWin5Comment {

    public CommentActionMenu(Context context, int mode, final ActionSelectListener listener) {
        // The ids are passed in the order reply, edit, delete, copy, report, and the listener's
        // index follows that order.
        super(context, R.layout.comment_action_menu, new int[]{R.id.tv_action_reply, R.id.tv_action_edit, R.id.tv_action_delete,
                R.id.tv_action_copy, R.id.tv_action_report}, new onDialogShareClickListener() {
            @Override
            public void onclickIntBack(int index) {
                listener.onSelect(index);
            }
        });
        // For any mode other than 1, edit and delete are hidden. The indices of the remaining
        // actions stay the same because the id array never changes.
        findViewById(R.id.tv_action_edit).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_action_delete).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    public void showAt(View anchor) {
        showPopUp(anchor);
    }
}
