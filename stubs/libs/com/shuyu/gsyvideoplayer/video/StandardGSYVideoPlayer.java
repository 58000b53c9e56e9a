// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry here): a player view that keeps url, play state and position (no decoding).
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    private final FrameLayout thumbImageViewLayout;
    private final TextView titleTextView;
    private final ImageView backButton, fullscreenButton, startButton;
    private VideoAllCallBack videoAllCallBack;
    private GSYVideoProgressListener progressListener;
    private String url = "";
    private String title = "";
    private int currentState = CURRENT_STATE_NORMAL;
    private long seekOnStart = -1;
    private long position;
    private long playingSince;
    private ViewGroup smallParent;
    private int smallIndex;
    private ViewGroup.LayoutParams smallParams;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumbImageViewLayout = new FrameLayout(context);
        addView(thumbImageViewLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        backButton = button(context, android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.START);
        addView(titleTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        fullscreenButton = button(context, android.R.drawable.ic_menu_zoom, Gravity.BOTTOM | Gravity.END);
        startButton = button(context, android.R.drawable.ic_media_play, Gravity.CENTER);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
    }

    private ImageView button(Context context, int icon, int gravity) {
        ImageView view = new ImageView(context);
        view.setImageResource(icon);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (currentState != CURRENT_STATE_NORMAL) release();
        this.url = url == null ? "" : url;
        this.title = title == null ? "" : title;
        titleTextView.setText(this.title);
        return true;
    }

    public View getThumbImageView() {
        return thumbImageViewLayout.getChildCount() == 0 ? null : thumbImageViewLayout.getChildAt(0);
    }

    public void setThumbImageView(View view) {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        thumbImageViewLayout.removeAllViews();
        thumbImageViewLayout.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        this.videoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
    }

    /** Where the next start begins, in ms. */
    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    /** Prepares the url and plays it: this player becomes the one that GSYVideoManager drives. */
    public void startPlayLogic() {
        // Unlike GSYVideoPlayer, which loads the media and sends onPrepared only once it is ready,
        // this stub goes from preparing to playing within this one call, with nothing loaded.
        callback(VideoAllCallBack::onClickStartThumb);
        GSYVideoManager.instance().setListener(this);
        setState(CURRENT_STATE_PREPAREING);
        callback(VideoAllCallBack::onStartPrepared);
        position = seekOnStart > 0 ? seekOnStart : 0;
        seekOnStart = -1;
        setState(CURRENT_STATE_PLAYING);
        callback(VideoAllCallBack::onPrepared);
        reportProgress();
    }

    public void onVideoPause() {
        if (currentState != CURRENT_STATE_PLAYING) return;
        position = getCurrentPositionWhenPlaying();
        setState(CURRENT_STATE_PAUSE);
        reportProgress();
    }

    public void onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) setState(CURRENT_STATE_PLAYING);
    }

    /** Back to the state before the first start, url kept. */
    public void release() {
        position = 0;
        setState(CURRENT_STATE_NORMAL);
        if (GSYVideoManager.instance().listener() == this) GSYVideoManager.instance().setListener(null);
    }

    /** Moves this player over the whole activity content; GSYVideoManager.backFromWindowFull puts it back. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // This stub moves this same view into the content and ignores actionBar and statusBar,
        // unlike GSYVideoPlayer, which builds a second player for full screen and can hide those
        // bars.
        ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        if (smallParent != null || getParent() == null || content == null) return this;
        smallParent = (ViewGroup) getParent();
        smallIndex = smallParent.indexOfChild(this);
        smallParams = getLayoutParams();
        smallParent.removeView(this);
        content.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GSYVideoManager.instance().setFullscreenPlayer(this);
        callback(VideoAllCallBack::onEnterFullscreen);
        return this;
    }

    /** True when it was full screen and went back to its place. */
    public boolean quitWindowFullscreen() {
        if (smallParent == null) return false;
        ((ViewGroup) getParent()).removeView(this);
        smallParent.addView(this, smallIndex, smallParams);
        smallParent = null;
        callback(VideoAllCallBack::onQuitFullscreen);
        return true;
    }

    /** The player that plays: this one (the full-screen player is this same view). */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        // GSYVideoPlayer returns its full-screen player here while one is open; this stub always
        // returns itself.
        return this;
    }

    private void clickStartIcon() {
        if (currentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            callback(VideoAllCallBack::onClickStop);
        } else if (currentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
            callback(VideoAllCallBack::onClickResume);
        } else if (url.isEmpty()) {
            callback(VideoAllCallBack::onClickStartError);
        } else {
            callback(VideoAllCallBack::onClickStartIcon);
            startPlayLogic();
        }
    }

    private void setState(int state) {
        if (state == CURRENT_STATE_PLAYING) playingSince = SystemClock.uptimeMillis();
        currentState = state;
        boolean playing = state == CURRENT_STATE_PLAYING;
        startButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        thumbImageViewLayout.setVisibility(state == CURRENT_STATE_NORMAL ? VISIBLE : INVISIBLE);
    }

    private void reportProgress() {
        // Progress goes out only on start and pause, with progress, secondary progress and
        // duration all 0, while GSYVideoPlayer reports them again and again as it plays.
        if (progressListener != null) progressListener.onProgress(0, 0, (int) getCurrentPositionWhenPlaying(), 0);
    }

    private interface Event {
        void fire(VideoAllCallBack callBack, String url, Object[] objects);
    }

    /** Callbacks get (url, title, this player), as the library sends them. */
    private void callback(Event event) {
        if (videoAllCallBack != null) event.fire(videoAllCallBack, url, new Object[]{title, this});
    }

    /** Position in ms: where play began plus the time played since (the host's clock). */
    public long getCurrentPositionWhenPlaying() {
        // Playback never ends in this stub, so onAutoComplete is never sent and the position keeps
        // growing with no length to stop it, unlike the library, where a finished video completes.
        return currentState == CURRENT_STATE_PLAYING ? position + SystemClock.uptimeMillis() - playingSince : position;
    }

    public int getCurrentState() {
        return currentState;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public View getStartButton() {
        return startButton;
    }
}
