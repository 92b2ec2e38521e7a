package com.callatra.bean;

/**
 * Entity for table NOTES_BEAN of callatra_self: the user's note on a question; cate_num is the
 * question's number inside its chapter (s_num).
 */
public class NotesBean {

    Long question_id;
    String chapter_parent_id;
    String chapter_id;
    String year;
    String cate_num;
    String number_number;
    String content;

    public NotesBean(Long question_id, String chapter_parent_id, String chapter_id, String year, String cate_num, String number_number, String content) {
        this.question_id = question_id;
        this.chapter_parent_id = chapter_parent_id;
        this.chapter_id = chapter_id;
        this.year = year;
        this.cate_num = cate_num;
        this.number_number = number_number;
        this.content = content;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public String getContent() {
        return content;
    }

}
