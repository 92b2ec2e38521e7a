/*
 * Holds one question row stored through LitePal. It carries the option texts, category keys and
 * per-user state flags, and is Serializable so it can be passed whole between components. The
 * dbUtils classes query and bulk-update these rows by s_id and s_catecid. They treat is_col,
 * us_isok and is_answered as "1"/"0" string flags and clear user_last_answer to an empty string.
 * Two getters reshape their result: the count falls back to "0", and the option list drops an
 * empty fifth entry.
 */
package com.callatra.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class QuestionListDb extends DataSupport implements Serializable {

    private String adata;
    private String bdata;
    private String cdata;
    private String ddata;
    private String edata;
    private String s_succ;
    /**
     * Question key; DbCollectUtils, DbErrorUtils and DbMakeUtils pick single rows with "s_id = ?".
     */
    private String s_id;
    private String s_num;
    private String s_ud;
    /**
     * Section key that the utils match against twoTitleDb.cate_p_id, so every per-section count
     * and reset filters on this column.
     */
    private String s_catecid;
    private String s_catesid;
    private String s_nian;
    private String s_title;
    private String s_type;
    private String s_ques;
    private String s_contents;
    private String s_diff;
    private String s_ccount;
    /**
     * Set to "1" by DbMakeUtils.addQuestionMake, and reset to "0" by the per-section remove
     * methods of all three utils.
     */
    private String is_answered;
    /**
     * "1" when collected and "0" otherwise; DbCollectUtils counts and lists only rows where it
     * equals "1".
     */
    private String is_col;
    /**
     * "1" marks the question as an error entry; DbErrorUtils counts and lists only rows where it
     * equals "1".
     */
    private String us_isok;
    /**
     * Each reset in the utils sets this to an empty string rather than null.
     */
    private String user_last_answer;
    private String total_succ_percent;
    /**
     * Every new instance starts at "1"; only setNoted changes it.
     */
    private String noted  = "1";
    /**
     * Starts as an empty list rather than null, so getOptions can call size() on a fresh object;
     * setOptions may replace it with any list.
     */
    private List<QuestionDetailsDb> options = new ArrayList<>();
    /**
     * Row key that LitePal fills on save; DbMakeUtils passes it to update(id) to rewrite exactly
     * this row.
     */
    private int  id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdata() {
        return adata;
    }

    public void setAdata(String adata) {
        this.adata = adata;
    }

    public String getBdata() {
        return bdata;
    }

    public void setBdata(String bdata) {
        this.bdata = bdata;
    }

    public String getCdata() {
        return cdata;
    }

    public void setCdata(String cdata) {
        this.cdata = cdata;
    }

    public String getDdata() {
        return ddata;
    }

    public void setDdata(String ddata) {
        this.ddata = ddata;
    }

    public String getEdata() {
        return edata;
    }

    public void setEdata(String edata) {
        this.edata = edata;
    }

    public String getS_succ() {
        return s_succ;
    }

    public void setS_succ(String s_succ) {
        this.s_succ = s_succ;
    }

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public String getS_num() {
        return s_num;
    }

    public void setS_num(String s_num) {
        this.s_num = s_num;
    }

    public String getS_ud() {
        return s_ud;
    }

    public void setS_ud(String s_ud) {
        this.s_ud = s_ud;
    }

    public String getS_catesid() {
        return s_catesid;
    }

    public void setS_catesid(String s_catesid) {
        this.s_catesid = s_catesid;
    }

    public String getS_catecid() {
        return s_catecid;
    }

    public void setS_catecid(String s_catecid) {
        this.s_catecid = s_catecid;
    }

    public String getS_nian() {
        return s_nian;
    }

    public void setS_nian(String s_nian) {
        this.s_nian = s_nian;
    }

    public String getS_title() {
        return s_title;
    }

    public void setS_title(String s_title) {
        this.s_title = s_title;
    }

    public String getS_type() {
        return s_type;
    }

    public void setS_type(String s_type) {
        this.s_type = s_type;
    }

    public String getS_ques() {
        return s_ques;
    }

    public void setS_ques(String s_ques) {
        this.s_ques = s_ques;
    }

    public String getS_contents() {
        return s_contents;
    }

    public void setS_contents(String s_contents) {
        this.s_contents = s_contents;
    }

    public String getS_diff() {
        return s_diff;
    }

    public void setS_diff(String s_diff) {
        this.s_diff = s_diff;
    }

    public String getS_ccount() {
        // A missing or empty count reads as "0". Any other text is returned exactly as stored.
        return s_ccount == null || s_ccount.equals("") ?"0":s_ccount ;
    }

    public void setS_ccount(String s_ccount) {
        this.s_ccount = s_ccount;
    }

    public List<QuestionDetailsDb> getOptions() {


        //去掉空的第五个选项
        if(options.size() == 5 && options.get(4).getData().equals("")){
            // The removal changes the held list itself, so the empty fifth entry is gone from this
            // object for good, and from anyone sharing the list. For example, five options whose
            // last data is "" come back as four. With four or fewer options, or a non-empty fifth,
            // the list is returned untouched.
            options.remove(4);
        }
        return options;

    }

    public void setOptions(List<QuestionDetailsDb> options) {
        this.options = options;
    }

    public String getIs_answered() {
        return is_answered;
    }

    public void setIs_answered(String is_answered) {
        this.is_answered = is_answered;
    }

    public String getIs_col() {
        return is_col;
    }

    public void setIs_col(String is_col) {
        this.is_col = is_col;
    }

    public String getUs_isok() {
        return us_isok;
    }

    public void setUs_isok(String us_isok) {
        this.us_isok = us_isok;
    }

    public String getUser_last_answer() {
        return user_last_answer;
    }

    public void setUser_last_answer(String user_last_answer) {
        this.user_last_answer = user_last_answer;
    }

    public String getTotal_succ_percent() {
        return total_succ_percent;
    }

    public void setTotal_succ_percent(String total_succ_percent) {
        this.total_succ_percent = total_succ_percent;
    }

    public String getNoted() {
        return noted;
    }

    public void setNoted(String noted) {
        this.noted = noted;
    }
}
