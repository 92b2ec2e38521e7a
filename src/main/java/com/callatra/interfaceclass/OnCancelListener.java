/*
 * Single-method callback with no arguments, separate from Android's DialogInterface listeners.
 */
package com.callatra.interfaceclass;

/**
 * 对话框取消的回调
 */
public interface OnCancelListener {
    void onCancel();
}
