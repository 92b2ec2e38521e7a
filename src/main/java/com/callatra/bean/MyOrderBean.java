/*
 * Read-mostly order row. Only status has a setter, and with private fields and no constructor the
 * others can be filled only by reflection, such as the Gson parse, then read through getters.
 */
package com.callatra.bean;

/**
 * 我的订单的一项（User/Service/getOrder，Gson）；status 0 待支付、1 已支付、2 已开通
 */
public class MyOrderBean {
    private String order_id;
    private String goods_name;
    private String order_amount;
    private String add_time;
    private String status;

    public String getOrder_id() {
        return order_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
