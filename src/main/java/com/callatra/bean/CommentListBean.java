package com.callatra.bean;

import java.io.Serializable;

/**
 *  问题评论的实体类
 */
public class CommentListBean implements Serializable {

   /**
    * Every field is a String, counts included, and stays null until its setter runs, so callers
    * parse numbers themselves and must handle null. No serialVersionUID is declared, so Java
    * derives one from the class shape. Adding, removing or retyping any field makes earlier
    * serialized copies unreadable.
    */
   private String c_id;
   /**
    * Field names are part of the Java serialized form, so renaming one loses its value when older
    * streams are read back.
    */
   private String c_lou;
   private String c_content;
   private String c_uimg;
   private String c_uname;
   private String c_uid;
    private String c_time;
    private String zan;
    private String czan;

    private String c_scontent;
    private String c_suid;

    private String c_upname;
    private String c_ustime;

    private String c_user_school;

    public String getC_id() {
        return c_id;
    }

    private String parent_id;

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

    public String getC_uimg() {
        return c_uimg;
    }

    public void setC_uimg(String c_uimg) {
        this.c_uimg = c_uimg;
    }

    public String getC_uname() {
        return c_uname;
    }

    public void setC_uname(String c_uname) {
        this.c_uname = c_uname;
    }

    public String getC_uid() {
        return c_uid;
    }

    public void setC_uid(String c_uid) {
        this.c_uid = c_uid;
    }

    public String getC_time() {
        return c_time;
    }

    public void setC_time(String c_time) {
        this.c_time = c_time;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getCzan() {
        return czan;
    }

    public void setCzan(String czan) {
        this.czan = czan;
    }

    public String getC_scontent() {      return c_scontent;  }
    public void setC_scontent(String c_scontent) {        this.c_scontent = c_scontent;    }


    public String getC_suid() {        return c_suid;    }
    public void setC_suid(String c_suid) {        this.c_suid = c_suid;    }



    public String getC_upname() {        return c_upname;    }
    public void setC_upname(String c_upname) {        this.c_upname = c_upname;    }

    public String getC_ustime() {        return c_ustime;    }
    public void setC_ustime(String c_ustime) {        this.c_ustime = c_ustime;    }


    public String getC_user_school(){
        return c_user_school;
    }
    public void setC_user_school(String c_user_school){
        this.c_user_school=c_user_school;
    }


    public String getParent_id(){
        return parent_id;
    }
    public void setParent_id(String parent_id){
        this.parent_id=parent_id;
    }
}
