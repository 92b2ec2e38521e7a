/*
 * Reuses the course row for services with no handler. The price and button texts are empty, so
 * both views are hidden and no button tap reaches onAction.
 */
package com.callatra.adapter;

import android.content.Context;

import com.callatra.bean.MyServerBean;

import java.util.List;

/**
 * 我的服务列表：服务名、到期时间、状态
 */
public class ServerAdapter extends CourseRowAdapter<MyServerBean> {

    public ServerAdapter(Context context, List<MyServerBean> list) {
        super(context, list, null);
    }

    @Override
    String[] texts(MyServerBean server) {
        return new String[]{"", server.getService_name(), "到期时间：" + server.getExpired_str(), "", server.getStatus_str(), ""};
    }
}
