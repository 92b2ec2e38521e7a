/*
 * Carries the personal-center summary as four String fields with plain accessors. The counts in
 * thread, letter and comment are text, so any arithmetic or zero check needs a parse first, and an
 * absent value stays null.
 */
package com.callatra.bean;

/**
 * 个人中心（user/member）：头像地址、帖子数、未读私信数、未读评论数
 */
public class MyCenterBean {

    private String image;
    private String thread;
    private String letter;
    private String comment;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
