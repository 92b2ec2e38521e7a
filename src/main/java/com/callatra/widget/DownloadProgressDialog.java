/*
 * A platform Dialog over dialog_download_progress. The downloader updates a progress bar and three
 * labels through the setters, and the cancel button closes the dialog and then notifies the given
 * listener.
 */
package com.callatra.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callatra.R;

/**
 * 下载进度框：进度条、百分比、已下载/总大小，取消按钮
 */
public class DownloadProgressDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView percentView;
    private final TextView currentView;
    private final TextView totalView;

    /**
     * The listener is this app's OnCancelListener, not the one nested in DialogInterface, and it
     * must be non-null because the cancel click calls it without a check.
     */
    public DownloadProgressDialog(Context context, final com.callatra.interfaceclass.OnCancelListener listener) {
        super(context);
        setContentView(R.layout.dialog_download_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_download);
        percentView = (TextView) findViewById(R.id.tv_download_percent);
        currentView = (TextView) findViewById(R.id.tv_download_current);
        totalView = (TextView) findViewById(R.id.tv_download_total);
        findViewById(R.id.btn_download_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss comes first, so the dialog is already closing when onCancel runs.
                dismiss();
                listener.onCancel();
            }
        });
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * The text setters take preformatted strings; no formatting happens here.
     */
    public void setTotalText(String text) {
        totalView.setText(text);
    }

    public void setPercentText(String text) {
        percentView.setText(text);
    }

    public void setCurrentText(String text) {
        currentView.setText(text);
    }
}
