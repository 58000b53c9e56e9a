package com.valdevik.app.widget.richtext.audio;

import android.net.Uri;

/**
 * Playback callbacks, each given the Uri being played.
 */
public interface IAudioPlayListener {
    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
