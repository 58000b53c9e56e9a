package com.valdevik.app.widget.richtext.audio;

import android.net.Uri;

/**
 * Callbacks from an audio recorder: tip-view state changes, volume level, and the finished file
 * with its duration.
 */
public interface IAudioRecordListener {
    void onStartRecord();

    void setCancelTipView();

    void setRecordingTipView();

    void setTimeoutTipView(int counter);

    void setAudioShortTipView();

    void destroyTipView();

    void onFinish(Uri audioPath, int duration);

    void initTipView();

    void onAudioDBChanged(int db);
}
