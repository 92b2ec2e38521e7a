package com.callatra.bean;

/**
 * Entity for table SUBMIT_NOTES_BEAN of callatra_self: a note waiting to be uploaded to the server.
 */
public class SubmitNotesBean {

    Long question_id;
    String content;

    public SubmitNotesBean(Long question_id, String content) {
        this.question_id = question_id;
        this.content = content;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public String getContent() {
        return content;
    }

}
