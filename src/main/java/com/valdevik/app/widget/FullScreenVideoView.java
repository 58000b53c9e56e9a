/*
 * A VideoView that reports completion, pause and start to one optional listener. Each callback
 * fires after the VideoView has acted.
 */
package com.valdevik.app.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView implements MediaPlayer.OnCompletionListener {
    private PlayListener mPlayListener;

    public FullScreenVideoView(Context context) {
        this(context, null);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is its own completion listener; setting another completion listener later
        // replaces it and onFinished stops firing.
        setOnCompletionListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mPlayListener != null)
            mPlayListener.onFinished();
    }

    @Override
    public void pause() {
        // The listener is notified only after the video has paused.
        super.pause();
        if (mPlayListener != null)
            mPlayListener.onPause();
    }

    /**
     * Only one listener is kept; passing null stops all callbacks.
     */
    public void setPlayListener(PlayListener listener) {
        mPlayListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (mPlayListener != null)
            mPlayListener.onStart();
    }

    public interface PlayListener {
        void onFinished();
        void onPause();
        void onStart();
    }
}
