/*
 * Single-method callback that DialogInput2 passes on to DialogEdit.
 */
package com.callatra.interfaceclass;

/**
 * 对话框输入完成的回调
 */
public interface onDialogClickListener {
    void onclickStringBack(String text);
}
