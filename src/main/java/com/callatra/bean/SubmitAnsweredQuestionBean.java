package com.callatra.bean;

/**
 * Entity for table SUBMIT_ANSWERED_QUESTION_BEAN of callatra_self: an answer waiting to be uploaded to
 * the server.
 */
public class SubmitAnsweredQuestionBean {

    Long question_id;
    String answer;
    String is_right;

    public SubmitAnsweredQuestionBean(Long question_id, String answer, String is_right) {
        this.question_id = question_id;
        this.answer = answer;
        this.is_right = is_right;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public String getAnswer() {
        return answer;
    }

    public String getIs_right() {
        return is_right;
    }

}
