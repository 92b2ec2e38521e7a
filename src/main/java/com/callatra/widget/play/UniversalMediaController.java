/*
 * A control bar inflated from uvv_media_controller that drives a UniversalVideoView. The play text
 * toggles start and pause, the fullscreen button flips fullscreen mode, and the video view calls
 * back into toggle and update. setVideoView, called through UniversalVideoView.setMediaController,
 * must run before any button is tapped, because both click handlers use videoView without a null
 * check.
 */
package com.callatra.widget.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callatra.R;

/**
 * 视频控制条：返回、标题、播放/暂停、全屏
 */
public class UniversalMediaController extends FrameLayout {

    public View controlLayout;
    public View backButton;
    private TextView titleText;
    private TextView playText;
    private UniversalVideoView videoView;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.uvv_media_controller, this);
        controlLayout = findViewById(R.id.uvv_control_layout);
        backButton = findViewById(R.id.uvv_back);
        titleText = (TextView) findViewById(R.id.uvv_title);
        playText = (TextView) findViewById(R.id.uvv_play);
        playText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls the view's overridden start and pause, which in turn refresh this
                // bar's label.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        findViewById(R.id.uvv_fullscreen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new mode is decided from the view's own fullscreen flag, not from the
                // current orientation.
                videoView.setFullscreen(!videoView.isFullscreen());
            }
        });
    }

    /**
     * Only UniversalVideoView.setMediaController sets this.
     */
    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * INVISIBLE keeps the bar's layout space, unlike GONE.
     */
    public void hide() {
        controlLayout.setVisibility(View.INVISIBLE);
    }

    void toggle() {
        // The video view calls this on each touch-up to show or hide the bar.
        controlLayout.setVisibility(controlLayout.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    void update() {
        // Shows uvv_pause while playing and uvv_play otherwise.
        playText.setText(videoView.isPlaying() ? R.string.uvv_pause : R.string.uvv_play);
    }
}
