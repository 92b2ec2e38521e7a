/*
 * Holds one section row as a LitePal record (DataSupport) that is also Serializable, so it can be
 * saved and passed around whole. It links up to its chapter through cate_id and down to its
 * questions through cate_p_id, and topics carries those questions in memory.
 */
package com.callatra.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Section row (节). cate_id holds the cate_p_id of its oneTitleDb chapter; questions carry this
 * section's cate_p_id in s_catecid.
 */
public class twoTitleDb extends DataSupport implements Serializable {

    private String cate_p_id; //节id
    private String cate_id; //大章id
    private String c_sid;
    private String cate_name;
    private String total;
    private int cate_user_count;
    /**
     * Starts empty rather than null.
     */
    private List<QuestionListDb> topics = new ArrayList<>();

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

    public int getCate_user_count() {
        return cate_user_count;
    }

    public void setCate_user_count(int cate_user_count) {
        this.cate_user_count = cate_user_count;
    }

    public List<QuestionListDb> getTopics() {
        return topics;
    }

    /**
     * Replaces the list reference itself, so passing null undoes the empty start and later
     * getTopics callers see null.
     */
    public void setTopics(List<QuestionListDb> topics) {
        this.topics = topics;
    }
}
