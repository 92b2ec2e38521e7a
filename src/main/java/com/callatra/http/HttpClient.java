/*
 * Two static POST helpers. One sends a string map through the shared Volley queue from
 * MyApplication; the other sends AjaxParams through a new FinalHttp instance. The Volley path
 * wraps its callbacks so that the caller's Response listeners also receive the request url, which
 * lets one listener tell several requests apart.
 */
package com.callatra.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.callatra.activity.MyApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.util.Map;

/**
 * 网络请求：表单参数经 Volley 提交，AjaxParams（含文件）经 FinalHttp 提交，都是 POST。
 */
public class HttpClient {

    /**
     * Volley 表单 POST，回调在主线程。
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void sendRequest(Context context, final String url, final Map<String, String> params,
                                   final Response.Listener listener, final Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response, url);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error, url);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * FinalHttp POST（AjaxParams 中有文件时为 multipart），回调在主线程。
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void sendRequest(Context context, String url, AjaxParams params, AjaxCallBack callBack) {
        new FinalHttp().post(url, params, callBack);
    }
}
