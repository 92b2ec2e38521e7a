/*
 * Hosts a single WebView whose settings are fixed in initViews before the load starts, so scripts
 * on the first page already run.
 */
package com.callatra.activity;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callatra.R;

/**
 * 网页：显示 extra url 的页面，标题为 extra title
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_webview);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        setTitleText(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.wv_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Event hook left empty; no event changes this screen.
     */
    @Override
    public void onEventMainThread(String event_id) {
    }
}
