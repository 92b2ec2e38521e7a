/*
 * Holds four string values plus a list of MainChaptersBean children that carry the same four
 * fields, which gives a two-level structure.
 */
package com.callatra.bean;

import java.io.Serializable;
import java.util.List;

public class MainBean implements Serializable {

    private String cate_user_count;
   private String cate_p_id;

   private String cate_name;
   private String total;

    /**
     * Returns the stored list itself, which is null until setChapters runs, so changes made
     * through it show up in this bean.
     */
    public List<MainChaptersBean> getChapters() {
        return chapters;
    }

    public void setChapters(List<MainChaptersBean> chapters) {
        this.chapters = chapters;
    }

    /**
     * No serialVersionUID is declared, so Java derives one; serializing the bean also needs the
     * list given to setChapters to be serializable.
     */
    private List<MainChaptersBean> chapters;

    public String getCate_user_count() {        return cate_user_count;    }
    public void setCate_user_count(String cate_user_count) {        this.cate_user_count = cate_user_count;    }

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
