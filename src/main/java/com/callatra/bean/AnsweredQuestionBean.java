package com.callatra.bean;

/**
 * Entity for table ANSWERED_QUESTION_BEAN of callatra_self: a question the user has answered: the
 * answer given, whether it was right, the right answer and where the question sits.
 */
public class AnsweredQuestionBean {

    Long question_id;
    String answer;
    String chapter_parent_id;
    String chapter_id;
    String is_right;
    String right_answer;
    String number;
    String number_number;
    String subject_name;

    public AnsweredQuestionBean(Long question_id, String answer, String chapter_parent_id, String chapter_id, String is_right, String right_answer, String number, String number_number, String subject_name) {
        this.question_id = question_id;
        this.answer = answer;
        this.chapter_parent_id = chapter_parent_id;
        this.chapter_id = chapter_id;
        this.is_right = is_right;
        this.right_answer = right_answer;
        this.number = number;
        this.number_number = number_number;
        this.subject_name = subject_name;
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

    public String getRight_answer() {
        return right_answer;
    }

}
