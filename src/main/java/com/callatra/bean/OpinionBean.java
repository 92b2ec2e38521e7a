/*
 * One feedback entry pairing the user's text with the reply, both plain Strings with getters and
 * setters; reply stays null until a value is set.
 */
package com.callatra.bean;

/**
 * 意见反馈的一条：用户的内容和客服的回复
 */
public class OpinionBean {
    private String user_id;
    private String content;
    private String reply;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
