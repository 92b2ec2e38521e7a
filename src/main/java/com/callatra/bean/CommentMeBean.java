/*
 * Holds one comment entry as strings, with fields for a parent comment (c_parent_id, c_scontent,
 * c_suname), the uc-prefixed fields, a like count, the s_ fields and a readed value. The class has
 * only getters and setters with no logic. Each field is null until its setter runs, and each read
 * returns the stored reference unchanged.
 */
package com.callatra.bean;

import java.io.Serializable;

public class CommentMeBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps the class identity stable, so older serialized copies still
     * load after a field is added, with that field left null; changing a field's type still breaks
     * them.
     */
    private static final long serialVersionUID = -1332425669876847656L;
    private String c_id;
  private String c_lou;
  private String c_content;
  private String c_parent_id;//父评论id
  private String c_scontent;//子评论content
    private String c_suname;
  private String c_uid;
  private String c_uimg;
  private String c_time;
  private String c_uctime;
  private String cm_ucid;
  private String c_uname;
  private String c_ucimg;
  private String c_ucuid;
  private String like_num;

  private String s_no;

  private String s_title;

  private String c_sid;
  private String s_ud;

    private String c_user_school;

    /**
     * readed is a String rather than a boolean, so callers compare its text; an unset value is
     * null, not false.
     */
    private String  readed;

    public String getReaded() {
        return readed;
    }

    public void setReaded(String readed) {
        this.readed = readed;
    }

    public String getC_user_school() {
        return c_user_school;
    }

    public void setC_user_school(String c_user_school) {
        this.c_user_school = c_user_school;
    }

    public String getC_sid() {
      return c_sid;
  }

  public void setC_sid(String c_sid) {
      this.c_sid = c_sid;
  }

  public String getS_title() {
      return s_title;
  }

  public void setS_title(String s_title) {
      this.s_title = s_title;
  }

  public String getS_no() {
      return s_no;
  }

  public void setS_no(String s_no) {
      this.s_no = s_no;
  }

  public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_lou() {
        return c_lou;
    }

    public void setC_lou(String c_lou) {
        this.c_lou = c_lou;
    }

    public String getC_content() {
        return c_content;
    }

    public void setC_content(String c_content) {
        this.c_content = c_content;
    }
    public String getC_scontent() {
        return c_scontent;
    }

    public void setC_scontent(String c_scontent) {
        this.c_scontent = c_scontent;
    }

    public String getC_suname() {
        return c_suname;
    }

    public void setC_suname(String c_suname) {
        this.c_suname = c_suname;
    }

    public String getC_uid() {
        return c_uid;
    }

    public void setC_uid(String c_uid) {
        this.c_uid = c_uid;
    }

    public String getC_uimg() {
        return c_uimg;
    }

    public void setC_uimg(String c_uimg) {
        this.c_uimg = c_uimg;
    }

    public String getC_time() {
        return c_time;
    }

    public void setC_time(String c_time) {
        this.c_time = c_time;
    }

    public String getC_uctime() {
        return c_uctime;
    }

    public void setC_uctime(String c_uctime) {
        this.c_uctime = c_uctime;
    }

    public String getCm_ucid() {
        return cm_ucid;
    }

    public void setCm_ucid(String cm_ucid) {
        this.cm_ucid = cm_ucid;
    }

    public String getC_uname() {
        return c_uname;
    }

    public void setC_uname(String c_uname) {
        this.c_uname = c_uname;
    }

    public String getC_ucimg() {
        return c_ucimg;
    }

    public void setC_ucimg(String c_ucimg) {
        this.c_ucimg = c_ucimg;
    }

    public String getC_ucuid() {
        return c_ucuid;
    }

    public void setC_ucuid(String c_ucuid) {
        this.c_ucuid = c_ucuid;
    }

    /**
     * Static accessor that returns the constant unchanged; it is called on the class and reads no
     * instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
//点赞数
    public String getLike_num() {      return like_num;    }
    /**
     * like_num is stored as text, so a caller that adds one must parse it, for example "7" to 7,
     * then store "8" back.
     */
    public void setLike_num(String like_num) {        this.like_num = like_num;    }

    public String getS_ud() {
        return s_ud;
    }
    public void setS_ud(String s_ud) {this.s_ud = s_ud;    }


    public String getC_parent_id() {
        return c_parent_id;
    }
    /**
     * Stores the value as given, with no check against c_id or any other field.
     */
    public void setC_parent_id(String c_parent_id) {
        this.c_parent_id = c_parent_id;
    }


}
