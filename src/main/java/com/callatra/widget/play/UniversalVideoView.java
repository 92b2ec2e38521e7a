/*
 * Extends VideoView with a linked UniversalMediaController, a fullscreen flag tied to screen
 * orientation, and a VideoPlaybackListener. The overridden start and pause run the platform
 * behaviour first, then refresh the controller's label and notify the listener. Buffering info
 * events are forwarded as they arrive, and touches only toggle the controller's visibility.
 */
package com.callatra.widget.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * 视频播放视图：VideoView 加上自定义控制条、全屏切换和播放状态回调
 */
public class UniversalVideoView extends VideoView {

    public interface VideoPlaybackListener {
        void onFullscreenChange(boolean isFullscreen);

        void onVideoPause(MediaPlayer mp);

        void onVideoStart(MediaPlayer mp);

        void onBufferingStart(MediaPlayer mp);

        void onBufferingEnd(MediaPlayer mp);
    }

    /**
     * This is optional; every callback site checks it for null.
     */
    private VideoPlaybackListener playbackListener;
    private UniversalMediaController controller;
    /**
     * Set when the player is prepared; until then start and pause pass null to the listener.
     */
    private MediaPlayer mediaPlayer;
    private boolean fullscreen;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // This is the view's only prepared listener. A later setOnPreparedListener call
                // replaces it, and mediaPlayer then stays unset.
                mediaPlayer = mp;
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (playbackListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    playbackListener.onBufferingStart(mp);
                } else if (playbackListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    playbackListener.onBufferingEnd(mp);
                }
                // Returning false marks the info event as not handled.
                return false;
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        // Links both ways so the controller's buttons can call back into this view.
        controller.setVideoView(this);
    }

    public void setVideoPlaybackListener(VideoPlaybackListener listener) {
        playbackListener = listener;
    }

    @Override
    public void start() {
        // The platform start runs before the label refresh and callback, so both see the state
        // after the start request.
        super.start();
        if (controller != null) {
            controller.update();
        }
        if (playbackListener != null) {
            playbackListener.onVideoStart(mediaPlayer);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (controller != null) {
            controller.update();
        }
        if (playbackListener != null) {
            playbackListener.onVideoPause(mediaPlayer);
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /** Turns the screen to landscape for full screen and back; the listener resizes the layout. */
    public void setFullscreen(boolean fullscreen) {
        // The flag is set before the orientation request and the callback, so isFullscreen already
        // reports the new value inside onFullscreenChange. With a non-Activity context, only the
        // flag and the callback change.
        this.fullscreen = fullscreen;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (playbackListener != null) {
            playbackListener.onFullscreenChange(fullscreen);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the touch-up toggles the controls, so one tap shows or hides them once.
        if (ev.getAction() == MotionEvent.ACTION_UP && controller != null) {
            controller.toggle();
        }
        // Returning true consumes every event, including ACTION_DOWN, so the rest of the gesture
        // keeps arriving here.
        return true;
    }
}
