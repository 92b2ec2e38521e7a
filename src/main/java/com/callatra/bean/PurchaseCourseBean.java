/*
 * One purchasable package in a grouped list: the subject type and the show flag decide grouping,
 * and the remaining Strings carry name, description, prices, unit, service link and status. Every
 * String field starts as "", so its getter returns null only after a setter is handed null. The
 * fixed serialVersionUID lets the object be written and read back whole.
 */
package com.callatra.bean;

import java.io.Serializable;

/**
 * 课程套餐（User/Goods/goodslist 的一项）；subjecet_type 0 全科、1 单科，show 为该组第一项（带组标题）
 */
public class PurchaseCourseBean implements Serializable {
    /**
     * Pinned so the serialized form is not rejected after edits that leave the fields compatible;
     * a computed UID would change with almost any change to the class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to 0 when never set, so an item with no setSubjecet_type call falls in the 0 group.
     */
    private int subjecet_type;
    /**
     * Defaults to false, so no item shows a group header unless setShow(true) is called on it.
     */
    private boolean show;
    private String subjecet_name = "";
    private String seconedtitle = "";
    private String goods_id = "";
    private String goods_name = "";
    private String goods_desc = "";
    /**
     * Both prices are text, so formatting or comparing them needs a parse, and an unset price
     * reads as "" rather than 0.
     */
    private String goods_discount_price_android = "";
    private String goods_price_android = "";
    private String goods_unit = "";
    private String service_id = "";
    private String status = "";
    private String status_str = "";

    public void setSubjecet_type(int subjecet_type) {
        this.subjecet_type = subjecet_type;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getSubjecet_name() {
        return subjecet_name;
    }

    public void setSubjecet_name(String subjecet_name) {
        this.subjecet_name = subjecet_name;
    }

    public String getSeconedtitle() {
        return seconedtitle;
    }

    public void setSeconedtitle(String seconedtitle) {
        this.seconedtitle = seconedtitle;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public String getGoods_discount_price_android() {
        return goods_discount_price_android;
    }

    public void setGoods_discount_price_android(String goods_discount_price_android) {
        this.goods_discount_price_android = goods_discount_price_android;
    }

    public String getGoods_price_android() {
        return goods_price_android;
    }

    public void setGoods_price_android(String goods_price_android) {
        this.goods_price_android = goods_price_android;
    }

    public String getGoods_unit() {
        return goods_unit;
    }

    public void setGoods_unit(String goods_unit) {
        this.goods_unit = goods_unit;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_str() {
        return status_str;
    }

    public void setStatus_str(String status_str) {
        this.status_str = status_str;
    }
}
