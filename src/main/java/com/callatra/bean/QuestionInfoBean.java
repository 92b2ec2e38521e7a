/*
 * Carries one question-bank record: subject, section, year and numbering, the stem, up to five
 * options, the answer and its analysis, and an optional media reference. All fields are
 * package-private with getters only, so the bean is read-only outside this package.
 * QuestionInfoBeanDao, in the same package, builds it through the full constructor and writes its
 * fields directly when it reloads a bean or assigns the key.
 */
package com.callatra.bean;

/**
 * Entity for table QUESTION_INFO_BEAN of callatra_tiku: one question of the bank. chapter_parent_id is
 * the subject, chapter_id the section (SectionBean id); type "0" is single choice, "1" multiple
 * choice; answer holds the option letters ("A", "A,C").
 */
public class QuestionInfoBean {

    /**
     * Primary key of the table. It may be null on a new bean; the DAO then stores the rowid SQLite
     * assigns back into it after insert.
     */
    Long question_id;
    String chapter_parent_id;
    String chapter_id;
    String subject_name;
    String year;
    String s_num;
    String number;
    String number_number;
    String title;
    String type;
    String option_a;
    String option_b;
    String option_c;
    String option_d;
    String option_e;
    String answer;
    String analysis;
    String media_id;
    String media_url;

    /**
     * Leaves every field null.
     */
    public QuestionInfoBean() {
    }

    /**
     * Parameter order follows column ordinals 0 to 18, and QuestionInfoBeanDao.readEntity passes
     * cursor values by position. Since almost all parameters are String, a reordering would still
     * compile but silently swap values.
     */
    public QuestionInfoBean(Long question_id, String chapter_parent_id, String chapter_id, String subject_name, String year, String s_num, String number, String number_number, String title, String type, String option_a, String option_b, String option_c, String option_d, String option_e, String answer, String analysis, String media_id, String media_url) {
        this.question_id = question_id;
        this.chapter_parent_id = chapter_parent_id;
        this.chapter_id = chapter_id;
        this.subject_name = subject_name;
        this.year = year;
        this.s_num = s_num;
        this.number = number;
        this.number_number = number_number;
        this.title = title;
        this.type = type;
        this.option_a = option_a;
        this.option_b = option_b;
        this.option_c = option_c;
        this.option_d = option_d;
        this.option_e = option_e;
        this.answer = answer;
        this.analysis = analysis;
        this.media_id = media_id;
        this.media_url = media_url;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    public String getChapter_parent_id() {
        return chapter_parent_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getYear() {
        return year;
    }

    public String getS_num() {
        return s_num;
    }

    public String getNumber() {
        return number;
    }

    public String getNumber_number() {
        return number_number;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getOption_a() {
        return option_a;
    }

    public String getOption_b() {
        return option_b;
    }

    public String getOption_c() {
        return option_c;
    }

    public String getOption_d() {
        return option_d;
    }

    public String getOption_e() {
        return option_e;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public String getMedia_id() {
        return media_id;
    }

    public String getMedia_url() {
        return media_url;
    }

}
