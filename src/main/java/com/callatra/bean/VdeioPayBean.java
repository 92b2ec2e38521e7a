/*
 * A plain holder of four strings with getters only and no constructor or setters, so its fields
 * can be filled only by reflection, such as Gson's.
 */
package com.callatra.bean;

/**
 * 视频课程价格的一项（Operation/Media/get_price，Gson）
 */
public class VdeioPayBean {
    private String goods_id;
    private String goods_name;
    private String goods_desc;
    private String goods_discount_price_android;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public String getGoods_discount_price_android() {
        return goods_discount_price_android;
    }
}
