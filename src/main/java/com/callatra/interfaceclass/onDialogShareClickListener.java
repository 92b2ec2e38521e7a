/*
 * PopupWin5Comment calls it with the tapped view's position in its ids array.
 */
package com.callatra.interfaceclass;

/**
 * 对话框中选择第几项的回调
 */
public interface onDialogShareClickListener {
    void onclickIntBack(int index);
}
