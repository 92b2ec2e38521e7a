/*
 * Holds one named group of comments together with its list; the setter stores the given list
 * reference as it is.
 */
package com.callatra.bean;

import java.util.List;

/**
 * 评论分组（热门评论、最新评论）
 */
public class CommentGroupsBean {

    private String name;
    private List<CommentListBean> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CommentListBean> getList() {
        return list;
    }

    public void setList(List<CommentListBean> list) {
        this.list = list;
    }
}
