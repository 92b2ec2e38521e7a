/*
 * Groups the two callback interfaces used by HttpClient's Volley path; each also receives the
 * request url.
 */
package com.callatra.http;

import com.android.volley.VolleyError;

/**
 * 新版页面的请求回调：结果之外还带上请求的地址。
 */
public class Response {

    public interface Listener<T> {
        void onResponse(T response, String url);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error, String url);
    }
}
