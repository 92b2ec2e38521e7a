/*
 * Holds one follow-up comment as strings, alongside s_id, s_title and s_sud, with plain getters
 * and setters and no logic. Several fields are declared after their accessors (s_id, s_title,
 * s_sud, c_parent_id), which Java permits. None has an initialiser, so all are null until set.
 */
package com.callatra.bean;

import java.io.Serializable;

public class FollowPostBean  implements Serializable {
  /**
   * The explicit serialVersionUID lets serialized copies still load after fields are added; the
   * added fields come back null.
   */
  private static final long serialVersionUID = -7424506894354899964L;

  private String  c_id;
  private String  c_lou;
  /**
   * The field is spelled c_conent and its accessors follow that spelling, so callers must use
   * getC_conent and setC_conent, and a rename has to change all three names.
   */
  private String  c_conent;
  private String  c_uid;
  private String  c_uimg;
  private String  c_uname;
  private String  c_time;
  /**
   * c_zan is text like the other fields, so a count such as "3" must be parsed before any
   * arithmetic.
   */
  private String  c_zan;
  private String  c_scontent;
  private String  c_suid;
  private String  c_upname;

  public String getS_id() {
      return s_id;
  }

  public void setS_id(String s_id) {
      this.s_id = s_id;
  }

  private String s_id;
    public String getS_sud() {
    return s_sud;
}

public void setS_sud(String s_sud) {
    this.s_sud = s_sud;
}

public String getS_title() {
    return s_title;
}

public void setS_title(String s_title) {
    this.s_title = s_title;
}

    private String s_title;
    private String s_sud;


     private String c_user_school;

    public String getC_user_school() {
        return c_user_school;
    }

    public void setC_user_school(String c_user_school) {
        this.c_user_school = c_user_school;
    }

    public String getC_id() {        return c_id;    }

    public void setC_id(String c_id) {        this.c_id = c_id;    }


    public String getC_lou() {        return c_lou;    }

    public void setC_lou(String c_lou) {        this.c_lou = c_lou;    }

    public String getC_conent() {        return c_conent;    }

    public void setC_conent(String c_conent) {        this.c_conent = c_conent;    }

    public String getC_uid() {        return c_uid;    }

    public void setC_uid(String c_uid) {        this.c_uid = c_uid;    }

    public String getC_uimg() {        return c_uimg;    }

    public void setC_uimg(String c_uimg) {        this.c_uimg = c_uimg;    }

    public String getC_uname() {        return c_uname;    }

    public void setC_uname(String c_uname) {        this.c_uname = c_uname;    }

    public String getC_time() {        return c_time;    }

    public void setC_time(String c_time) {        this.c_time = c_time;    }

    public String getC_zan() {        return c_zan;    }

    public void setC_zan(String c_zan) {        this.c_zan = c_zan;    }

    public String getC_scontent() {
        return c_scontent;
    }

    public void setC_scontent(String c_scontent) {
        this.c_scontent = c_scontent;
    }

    public String getC_suid() {
        return c_suid;
    }

    public void setC_suid(String c_suid) {
        this.c_suid = c_suid;
    }

    public String getC_upname() {
        return c_upname;
    }

    public void setC_upname(String c_upname) {
        this.c_upname = c_upname;
    }


    /**
     * Returns the class constant; being static, it is called on the class, not on a bean.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getC_parent_id(){
        return c_parent_id;
    }

    public void setC_parent_id(String c_parent_id){
        this.c_parent_id=c_parent_id;
    }

    private String c_parent_id;
}
