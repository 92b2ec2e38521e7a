/*
 * Holds the signed-in user's profile, phone number, password, token and secret as thirteen mutable
 * String fields. Each has a getter and setter that store and return values unchanged, with no
 * validation, trimming or null checks. It is Serializable without a declared serialVersionUID, so
 * its stream identity is computed from the class shape; adding, removing or retyping a field makes
 * copies serialized by an earlier build fail to deserialize.
 */
package com.callatra.bean;

import java.io.Serializable;

/**
 * 登录用户信息（登录接口返回的用户字段，token 与 secret 供新版接口使用）
 */
public class LoginBean implements Serializable {

    private String user_id;
    private String user_nickname;
    private String user_head_img_url;
    /**
     * Sex is kept as text, so any coded value must be compared as a String, not an integer.
     */
    private String user_sex;
    private String user_school_ben;
    private String user_technology_ben;
    private String user_school_yan;
    private String user_technology_yan;
    /**
     * Exam time is text with no parsing here, so date arithmetic needs conversion by the caller
     * and must handle null.
     */
    private String user_exam_time;
    private String user_phonenumber;
    /**
     * Not transient, so it is part of the serialized form like every other field.
     */
    private String password;
    private String token;
    private String secret;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_head_img_url() {
        return user_head_img_url;
    }

    public void setUser_head_img_url(String user_head_img_url) {
        this.user_head_img_url = user_head_img_url;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public String getUser_school_ben() {
        return user_school_ben;
    }

    public void setUser_school_ben(String user_school_ben) {
        this.user_school_ben = user_school_ben;
    }

    public String getUser_technology_ben() {
        return user_technology_ben;
    }

    public void setUser_technology_ben(String user_technology_ben) {
        this.user_technology_ben = user_technology_ben;
    }

    public String getUser_school_yan() {
        return user_school_yan;
    }

    public void setUser_school_yan(String user_school_yan) {
        this.user_school_yan = user_school_yan;
    }

    public String getUser_technology_yan() {
        return user_technology_yan;
    }

    public void setUser_technology_yan(String user_technology_yan) {
        this.user_technology_yan = user_technology_yan;
    }

    public String getUser_exam_time() {
        return user_exam_time;
    }

    public void setUser_exam_time(String user_exam_time) {
        this.user_exam_time = user_exam_time;
    }

    public String getUser_phonenumber() {
        return user_phonenumber;
    }

    public void setUser_phonenumber(String user_phonenumber) {
        this.user_phonenumber = user_phonenumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
