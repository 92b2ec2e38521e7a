/*
 * Stores one top-level chapter row through LitePal, with its name, total, open flag, its list of
 * sections and a cached count of the user's collected questions.
 */
package com.callatra.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class oneTitleDb extends DataSupport implements Serializable {

    private String cate_p_id; //大章id
    private String cate_name;
    private String total;
    private String isOpen;
    /**
     * Starts empty rather than null; setChapters replaces the whole list.
     */
    private List<twoTitleDb> chapters = new ArrayList<>();
    /**
     * DbCollectUtils.setOneTitleCollectNum rewrites this as the sum of collected questions across
     * the sections whose cate_id equals this row's cate_p_id.
     */
    private int cate_user_count;

    public int getCate_user_count() {
        return cate_user_count;
    }

    public void setCate_user_count(int cate_user_count) {
        this.cate_user_count = cate_user_count;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public List<twoTitleDb> getChapters() {
        return chapters;
    }

    public void setChapters(List<twoTitleDb> chapters) {
        this.chapters = chapters;
    }

    public String getCate_p_id() {
        return cate_p_id;
    }

    public void setCate_p_id(String cate_p_id) {
        this.cate_p_id = cate_p_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
