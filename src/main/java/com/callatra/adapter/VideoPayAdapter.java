/*
 * Shows video course prices with a 购买 button, hiding the group and state views, and replaces the
 * base message with its own format.
 */
package com.callatra.adapter;

import android.content.Context;
import android.os.Handler;

import com.callatra.bean.VdeioPayBean;

import java.util.List;

/**
 * 视频课程价格列表；点“购买”向 handler 发 what=3，arg1 为 position
 */
public class VideoPayAdapter extends CourseRowAdapter<VdeioPayBean> {

    public VideoPayAdapter(Context context, List<VdeioPayBean> list, Handler handler) {
        super(context, list, handler);
    }

    @Override
    String[] texts(VdeioPayBean video) {
        return new String[]{"", video.getGoods_name(), video.getGoods_desc(), "￥" + video.getGoods_discount_price_android(), "", "购买"};
    }

    @Override
    void onAction(int position) {
        // Sends what=3 with arg1 = position and arg2 = 0, and no Bundle, unlike the base onAction.
        handler.sendMessage(handler.obtainMessage(3, position, 0));
    }
}
