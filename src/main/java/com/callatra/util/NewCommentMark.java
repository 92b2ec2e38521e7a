/*
 * Posts the stored token and secret through FinalHttp and reads the count for type from the data
 * object in the reply. Any value other than "0" sets the flag and posts the event; a zero count
 * leaves an earlier flag unchanged.
 */
package com.callatra.util;

import android.content.Context;

import com.callatra.http.HttpClient;
import com.callatra.prefs.PreferenceUtil;

import lib.event.bus.EventNotifier;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新评论标记：向服务器取未读的评论数（question：回复我的题目评论，circle：回复我的帖子），有未读就记下
 * question_comment_new / circle_comment_new 并发出同名事件，页面据此显示“新”标记。
 */
public class NewCommentMark {

    public static void check(final Context context, final String type) {
        AjaxParams params = new AjaxParams();
        params.put("token", PreferenceUtil.getString("token", context));
        params.put("secret", PreferenceUtil.getString("secret", context));
        HttpClient.sendRequest(context, "http://quizbank.example:8026/index.php/Operation/Comment/news", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject data = new JSONObject((String) o).optJSONObject("data");
                    // A missing key defaults to "0" and counts as no news; for example, data
                    // {"question":"2"} with type question marks question_comment_new.
                    if (data != null && !data.optString(type, "0").equals("0")) {
                        PreferenceUtil.putBoolean(type + "_comment_new", true, context);
                        EventNotifier.getDefault().post(type + "_comment_new");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
