/*
 * Holds one question as strings plus a list of OptionsBean entries, with a getter and setter for
 * each. The only logic is in getOptions, which may drop a blank fifth option from the stored list
 * when it is read. The other fields are null until set, while options starts as an empty
 * ArrayList.
 */
package com.callatra.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionDetailsBean implements Serializable {
    private  String  s_id;
    private  String  s_num;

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

    private  String  s_ud;
    private  String  s_catesid;
    private  String  s_catecid;
    private  String  s_nian;
    private  String  s_title;
    private  String  s_type;
    private  String  s_ques;
    private  String  s_contents;
    private  String  s_succ;
    private  String  s_diff;
    private  String  s_ccount;

    /**
     * isCollect, isRrror and isMake are strings, not booleans, so an unset value is null rather
     * than false.
     */
    private String isCollect;
    private String isRrror;


    private  String  isMake;
    public String getS_ud() {        return s_ud;    }

    public void setS_ud(String s_ud) {        this.s_ud = s_ud;    }


    public String getS_catesid() {        return s_catesid;    }

    public void setS_catesid(String s_catesid) {        this.s_catesid = s_catesid;    }


    public String getS_catecid() {        return s_catecid;    }

    public void setS_catecid(String s_catecid) {        this.s_catecid = s_catecid;    }

    public String getS_nian() {        return s_nian;    }

    public void setS_nian(String s_nian) {        this.s_nian = s_nian;    }

    public String getS_title() {        return s_title;    }

    public void setS_title(String s_title) {        this.s_title = s_title;    }

    public String getS_type() {        return s_type;    }

    public void setS_type(String s_type) {        this.s_type = s_type;    }

    public String getS_ques() {        return s_ques;    }

    public void setS_ques(String s_ques) {        this.s_ques = s_ques;    }

    public String getS_contents() {        return s_contents;    }

    public void setS_contents(String s_contents) {        this.s_contents = s_contents;    }

    public String getS_succ() {        return s_succ;    }

    public void setS_succ(String s_succ) {        this.s_succ = s_succ;    }

    public String getS_diff() {        return s_diff;    }

    public void setS_diff(String s_diff) {        this.s_diff = s_diff;    }

    public String getS_ccount() {
        return s_ccount;
    }

    public void setS_ccount(String s_ccount) {
        this.s_ccount = s_ccount;
    }

    public String getIsMake() { return isMake;    }
    public void setIsMake(String isMake) {       this.isMake = isMake;    }

    /**
     * Starts as an empty ArrayList, so getOptions on a fresh bean returns an empty list instead of
     * failing on size().
     */
    private List<OptionsBean> options = new ArrayList<>();

    public List<OptionsBean> getOptions() {
        // Only a list of exactly five is checked: five options whose fifth has data "" become
        // four, and the bean keeps four, so a second call finds four and changes nothing; lists of
        // four or six are returned untouched.
        if(options.size() ==5){
            if(options.get(4).getData().equals("")){
                // Removal acts on the stored list, which is the same object passed to setOptions,
                // so the caller that passed it sees the shorter list too.
                options.remove(4);
            }

        }

        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getIsRrror() {
        return isRrror;
    }

    public void setIsRrror(String isRrror) {
        this.isRrror = isRrror;
    }
}
