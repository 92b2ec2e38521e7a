/*
 * Holds eleven string values, with one getter and setter each and no other logic; every field is
 * null until its setter runs.
 */
package com.callatra.bean;

/**
 * Unlike the beans around it, this class does not implement Serializable, so ObjectOutputStream
 * rejects it with NotSerializableException.
 */
public class StatisticsBean {
    /**
     * The class enforces no relation among the t, p and ps fields; setP1 does not change ps1 or
     * any other field.
     */
    private String t1;
    private String t2;
    private String t3;
    private String p1;
    private String ps1;
    private String p2 ;
    private String ps2;
    private String p3;
    private String ps3;
    private String p4;
    private String ps4;

    public String getT1() {
        return t1;
    }

    public void setT1(String t1) {
        this.t1 = t1;
    }

    public String getT2() {
        return t2;
    }

    public void setT2(String t2) {
        this.t2 = t2;
    }

    public String getT3() {
        return t3;
    }

    public void setT3(String t3) {
        this.t3 = t3;
    }

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getPs1() {
        return ps1;
    }

    public void setPs1(String ps1) {
        this.ps1 = ps1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getPs2() {
        return ps2;
    }

    public void setPs2(String ps2) {
        this.ps2 = ps2;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getPs3() {
        return ps3;
    }

    public void setPs3(String ps3) {
        this.ps3 = ps3;
    }

    public String getP4() {
        return p4;
    }

    public void setP4(String p4) {
        this.p4 = p4;
    }

    public String getPs4() {
        return ps4;
    }

    public void setPs4(String ps4) {
        this.ps4 = ps4;
    }

}
