/*
 * Holds one row of the conversation list as Strings with plain getters and setters. l_notlook is
 * text, not a number, so a caller that needs the count must parse it and cope with null or
 * non-numeric values.
 */
package com.callatra.bean;

/**
 * 私信会话：对方（l_uid、l_uname、l_uimg）、最后一条私信及时间、未读条数 l_notlook
 */
public class LetterListBean {

    private String l_uid;
    private String l_uname;
    private String l_uimg;
    private String l_content;
    private String l_time;
    private String l_notlook;

    public String getL_uid() { return l_uid; }
    public void setL_uid(String l_uid) { this.l_uid = l_uid; }
    public String getL_uname() { return l_uname; }
    public void setL_uname(String l_uname) { this.l_uname = l_uname; }
    public String getL_uimg() { return l_uimg; }
    public void setL_uimg(String l_uimg) { this.l_uimg = l_uimg; }
    public String getL_content() { return l_content; }
    public void setL_content(String l_content) { this.l_content = l_content; }
    public String getL_time() { return l_time; }
    public void setL_time(String l_time) { this.l_time = l_time; }
    public String getL_notlook() { return l_notlook; }
    public void setL_notlook(String l_notlook) { this.l_notlook = l_notlook; }
}
