/*
 * Shows one order per row with no group header and a 刷新状态 button that sends the base onAction
 * message.
 */
package com.callatra.adapter;

import android.content.Context;
import android.os.Handler;

import com.callatra.bean.MyOrderBean;

import java.util.List;

/**
 * 我的订单列表；点“刷新状态”向 handler 发 what=0，Bundle 里 position
 */
public class OrderAdapter extends CourseRowAdapter<MyOrderBean> {

    public OrderAdapter(Context context, List<MyOrderBean> list, Handler handler) {
        super(context, list, handler);
    }

    @Override
    String[] texts(MyOrderBean order) {
        // "0".equals tolerates a null status. Any value other than "0" or "1", null included,
        // reads as 已开通.
        String state = "0".equals(order.getStatus()) ? "待支付" : "1".equals(order.getStatus()) ? "已支付" : "已开通";
        return new String[]{"", order.getGoods_name(), "订单号 " + order.getOrder_id() + "  " + order.getAdd_time(),
                "￥" + order.getOrder_amount(), state, "刷新状态"};
    }
}
