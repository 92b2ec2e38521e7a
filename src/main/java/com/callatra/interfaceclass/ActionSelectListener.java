package com.callatra.interfaceclass;

/**
 * 评论操作菜单选择第几项的回调：0 回复，1 编辑，2 删除，3 复制，4 举报
 */
public interface ActionSelectListener {
    void onSelect(int action);
}
