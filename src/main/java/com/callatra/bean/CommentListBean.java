/*
 * Holds one comment record as plain strings, with a getter and setter per field and no other
 * logic, so a read returns exactly what the last setter stored. Two independent field groups sit
 * side by side: the c_-prefixed set with zan, czan and parent_id, and a second set from avatar
 * through question_id plus the re_ fields. Nothing copies between the groups, so setting c_content
 * leaves content untouched, and a caller must read from whichever group was filled.
 */
package com.callatra.bean;

import java.io.Serializable;

/**
 *  问题评论的实体类
 */
public class CommentListBean implements Serializable {

   /**
    * Every field is a String, counts included, and (but re_*) stays null until its setter runs, so callers
    * parse numbers themselves and must handle null. No serialVersionUID is declared, so Java
    * derives one from the class shape. Adding, removing or retyping any field makes earlier
    * serialized copies unreadable.
    */
   private String c_id;
   /**
    * c_lou is kept as text, so comparing two values as strings puts "10" before "9" unless the
    * caller parses them first.
    */
   private String c_lou;
   private String c_content;
   private String c_uimg;
   private String c_uname;
   private String c_uid;
    private String c_time;
    /**
     * zan and czan are separate values; neither setter touches the other, so any relation between
     * them depends on the code that fills the bean.
     */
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

    /**
     * Declared between the c_id getter and setter, which Java allows; it has no initialiser, so it
     * is null until setParent_id runs.
     */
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

    /**
     * These one-line accessors work like the multi-line ones above: a direct read or write of the
     * field, with no trimming or null check.
     */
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


    /**
     * Returns null, not an empty string, when setParent_id never ran, unlike the re_ getters
     * below.
     */
    public String getParent_id(){
        return parent_id;
    }
    public void setParent_id(String parent_id){
        this.parent_id=parent_id;
    }

    // The new comment screens (Operation/Comment, Operation/Media) fill these. The replied comment
    // (re_*) stays "" when a comment answers none, so the reply block hides.
    private String avatar, comment_id, is_readed, content, digg_count, exam_now_name, is_digg, nickname, publish_time, user_id, question_id;
    /**
     * These five start as "" from their initialisers, so on a fresh bean
     * getRe_nickname().isEmpty() returns true instead of throwing; passing null to a setter
     * replaces that default, and after that the same call throws NullPointerException.
     */
    private String re_content = "", re_exam_now_name = "", re_nickname = "", re_user_id = "", re_comment_id = "";

    /**
     * The fields from avatar to question_id have no initialisers, so their getters return null
     * until set, unlike the re_ group.
     */
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getComment_id() { return comment_id; }
    public void setComment_id(String comment_id) { this.comment_id = comment_id; }
    public String getIs_readed() { return is_readed; }
    public void setIs_readed(String is_readed) { this.is_readed = is_readed; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDigg_count() { return digg_count; }
    public void setDigg_count(String digg_count) { this.digg_count = digg_count; }
    public String getExam_now_name() { return exam_now_name; }
    public void setExam_now_name(String exam_now_name) { this.exam_now_name = exam_now_name; }
    public String getIs_digg() { return is_digg; }
    public void setIs_digg(String is_digg) { this.is_digg = is_digg; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getPublish_time() { return publish_time; }
    public void setPublish_time(String publish_time) { this.publish_time = publish_time; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getQuestion_id() { return question_id; }
    public void setQuestion_id(String question_id) { this.question_id = question_id; }
    public String getRe_content() { return re_content; }
    public void setRe_content(String re_content) { this.re_content = re_content; }
    public String getRe_exam_now_name() { return re_exam_now_name; }
    public void setRe_exam_now_name(String re_exam_now_name) { this.re_exam_now_name = re_exam_now_name; }
    public String getRe_nickname() { return re_nickname; }
    public void setRe_nickname(String re_nickname) { this.re_nickname = re_nickname; }
    public String getRe_user_id() { return re_user_id; }
    public void setRe_user_id(String re_user_id) { this.re_user_id = re_user_id; }
    public String getRe_comment_id() { return re_comment_id; }
    public void setRe_comment_id(String re_comment_id) { this.re_comment_id = re_comment_id; }
}
