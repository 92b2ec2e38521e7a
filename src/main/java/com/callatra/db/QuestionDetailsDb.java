package com.callatra.db;

import java.io.Serializable;

/**
 * One answer option of a question: its text, its letter type ("0".."4" for A..E) and whether it
 * is a right answer (isanswer "1").
 */
public class QuestionDetailsDb implements Serializable {

    private String data;
    private String type;
    private String isanswer;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsanswer() {
        return isanswer;
    }

    public void setIsanswer(String isanswer) {
        this.isanswer = isanswer;
    }
}
