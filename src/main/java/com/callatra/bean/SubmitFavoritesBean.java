package com.callatra.bean;

/**
 * Entity for table SUBMIT_FAVORITES_BEAN of callatra_self: a collected question waiting to be uploaded
 * to the server.
 */
public class SubmitFavoritesBean {

    Long question_id;

    public SubmitFavoritesBean(Long question_id) {
        this.question_id = question_id;
    }

    public Long getQuestion_id() {
        return question_id;
    }

}
