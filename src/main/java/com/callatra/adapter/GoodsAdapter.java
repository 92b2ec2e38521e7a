/*
 * Maps a course package onto the shared row layout, with the button labelled 购买 and the base
 * onAction message left unchanged.
 */
package com.callatra.adapter;

import android.content.Context;
import android.os.Handler;

import com.callatra.bean.PurchaseCourseBean;

import java.util.List;

/**
 * 课程套餐列表；点“购买”向 handler 发 what=0，Bundle 里 position
 */
public class GoodsAdapter extends CourseRowAdapter<PurchaseCourseBean> {

    public GoodsAdapter(Context context, List<PurchaseCourseBean> list, Handler handler) {
        super(context, list, handler);
    }

    @Override
    String[] texts(PurchaseCourseBean goods) {
        // The group text is empty unless isShow is true, so only flagged rows show the subject
        // header. With discount 99, unit 年 and price 199, the price line reads "￥99/年  原价￥199".
        return new String[]{goods.isShow() ? goods.getSubjecet_name() + "  " + goods.getSeconedtitle() : "",
                goods.getGoods_name(), goods.getGoods_desc(),
                "￥" + goods.getGoods_discount_price_android() + "/" + goods.getGoods_unit() + "  原价￥" + goods.getGoods_price_android(),
                goods.getStatus_str(), "购买"};
    }
}
