package com.callatra.bean;

/**
 * Entity for table QUESTION_SELF_STATISTICS_BEAN of callatra_self: the user's answer counts in one
 * chapter (kept in the data backup).
 */
public class QuestionSelfStatisticsBean {

    Long chapter_id;
    Integer answer_num;
    Integer right_num;

    public QuestionSelfStatisticsBean(Long chapter_id, Integer answer_num, Integer right_num) {
        this.chapter_id = chapter_id;
        this.answer_num = answer_num;
        this.right_num = right_num;
    }

}
