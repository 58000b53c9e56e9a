package com.valdevik.app.widget.richtext.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one audio URI at a time for the rich-text audio rows; starting another stops the current
 * one (its listener gets onStop).
 */
public class AudioPlayManager {
    private static AudioPlayManager instance;
    private MediaPlayer mediaPlayer;
    private IAudioPlayListener playListener;
    private Uri playingUri;

    public static synchronized AudioPlayManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayManager();
        }
        return instance;
    }

    public void startPlay(Context context, Uri audioUri, IAudioPlayListener listener) {
        if (context == null || audioUri == null) {
            return;
        }
        stopPlay();
        playListener = listener;
        playingUri = audioUri;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                if (playListener != null) playListener.onStart(playingUri);
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                IAudioPlayListener done = playListener;
                Uri uri = playingUri;
                release();
                if (done != null) done.onComplete(uri);
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                stopPlay();
                return true;
            });
            mediaPlayer.setDataSource(context, audioUri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            stopPlay();
        }
    }

    public void stopPlay() {
        IAudioPlayListener stopped = playListener;
        Uri uri = playingUri;
        boolean wasPlaying = mediaPlayer != null;
        release();
        if (wasPlaying && stopped != null) {
            stopped.onStop(uri);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playListener = null;
        playingUri = null;
    }
}
