/*
 * Single-method callback whose implementations receive the submitted text as a String.
 */
package com.callatra.interfaceclass;

/**
 * 评论输入框提交文字的回调
 */
public interface CommentCallback {
    void onInput(String text);
}
