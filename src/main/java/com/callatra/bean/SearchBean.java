/*
 * Holds one record of string fields (id, title, contents, answer values and others) plus a list of
 * QuestionDetailsDb options and a success percentage, with a getter and setter for each.
 * getOptions is the only method with logic: like the one in QuestionDetailsBean, it drops a fifth
 * option whose data is "" from the stored list. Fields other than options are null until set.
 */
package com.callatra.bean;

import com.callatra.db.QuestionDetailsDb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchBean  implements Serializable {

    /**
     * The fixed serialVersionUID keeps earlier serialized copies readable after fields are added;
     * new fields read back as null.
     */
    private static final long serialVersionUID = 3963820883987044592L;
    private String id;
    private String sud;
    private String sdate;
    private String s_usid;
    private String title;
    private String contents;
    private String success;
    private String diff;
    private String type;
    private String ccount;
    private String is_col;
    private String s_cate_s_id;
    private String s_cate_c_id;

    /**
     * user_answer and answered are separate strings, and nothing here links them: setting one does
     * not change the other.
     */
    private String user_answer;

    public String getAnswered() {
        return answered;
    }

    public void setAnswered(String answered) {
        this.answered = answered;
    }

    private String answered;

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }

    public String getContent_ques() {
        return content_ques;
    }

    public void setContent_ques(String content_ques) {
        this.content_ques = content_ques;
    }

    private String content_ques;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getS_cate_s_id() {
        return s_cate_s_id;
    }

    public void setS_cate_s_id(String s_cate_s_id) {
        this.s_cate_s_id = s_cate_s_id;
    }

    public String getS_cate_c_id() {
        return s_cate_c_id;
    }

    public void setS_cate_c_id(String s_cate_c_id) {
        this.s_cate_c_id = s_cate_c_id;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCcount() {
        return ccount;
    }

    public void setCcount(String ccount) {
        this.ccount = ccount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSud() {
        return sud;
    }

    public void setSud(String sud) {
        this.sud = sud;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getS_usid() {
        return s_usid;
    }

    public void setS_usid(String s_usid) {
        this.s_usid = s_usid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public List<QuestionDetailsDb> getOptions() {
        // Checks only for a size of exactly five: if element 4 has data "", it is removed in
        // place, so five options become four on this call and every later one; lists of four or
        // six are returned unchanged.
        if(options.size() ==5){
            if(options.get(4).getData().equals("")){
                options.remove(4);
            }

        }

        return options;
    }

    /**
     * Stores the given list by reference, so the trimming in getOptions also shortens the list the
     * caller passed in.
     */
    public void setOptions(List<QuestionDetailsDb> options) {
        this.options = options;
    }

    /**
     * Starts as an empty ArrayList, so getOptions works on a bean whose setOptions never ran.
     */
    private List<QuestionDetailsDb> options = new ArrayList<>();

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getIs_col() {
        return is_col;
    }

    public void setIs_col(String is_col) {
        this.is_col = is_col;
    }

    /**
     * total_succ_percent is text, so a value such as "62.5" must be parsed by the caller before
     * any arithmetic.
     */
    private String total_succ_percent;

    public String getTotal_succ_percent() {
        return total_succ_percent;
    }

    public void setTotal_succ_percent(String total_succ_percent) {
        this.total_succ_percent = total_succ_percent;
    }
}
