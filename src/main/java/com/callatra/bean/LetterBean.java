/*
 * Holds one private message with its sender's avatar and nickname as six String fields. Each has a
 * plain getter and setter that store and return the value unchanged; nothing is parsed, so l_time
 * keeps whatever text format it arrives in.
 */
package com.callatra.bean;

/**
 * 私信：l_uid 发信人，u_img、cu_name 发信人的头像和昵称
 */
public class LetterBean {

    private String l_id;
    private String l_uid;
    private String l_content;
    private String l_time;
    private String u_img;
    private String cu_name;

    public String getL_id() { return l_id; }
    public void setL_id(String l_id) { this.l_id = l_id; }
    public String getL_uid() { return l_uid; }
    public void setL_uid(String l_uid) { this.l_uid = l_uid; }
    public String getL_content() { return l_content; }
    public void setL_content(String l_content) { this.l_content = l_content; }
    public String getL_time() { return l_time; }
    public void setL_time(String l_time) { this.l_time = l_time; }
    public String getU_img() { return u_img; }
    public void setU_img(String u_img) { this.u_img = u_img; }
    public String getCu_name() { return cu_name; }
    public void setCu_name(String cu_name) { this.cu_name = cu_name; }
}
