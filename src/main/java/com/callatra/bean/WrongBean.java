package com.callatra.bean;

/**
 * Entity for table WRONG_BEAN of callatra_self: a question the user answered wrongly; cate_num is the
 * question's number inside its chapter (s_num).
 */
public class WrongBean {

    Long question_id;
    String chapter_parent_id;
    String chapter_id;
    String year;
    String cate_num;
    String number_number;

    public WrongBean(Long question_id, String chapter_parent_id, String chapter_id, String year, String cate_num, String number_number) {
        this.question_id = question_id;
        this.chapter_parent_id = chapter_parent_id;
        this.chapter_id = chapter_id;
        this.year = year;
        this.cate_num = cate_num;
        this.number_number = number_number;
    }

    public Long getQuestion_id() {
        return question_id;
    }

}
