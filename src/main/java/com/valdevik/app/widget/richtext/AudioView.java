/*
 * Shows a recorded or remote audio clip as a row with an animated icon and a label giving its
 * length in seconds, and starts or stops playback through the shared AudioPlayManager.
 * setAudioPath resolves the path and reads the duration on a static thread pool, then posts the
 * label text back to the main thread. The play listener built in the constructor is the only code
 * that sets isPlaying, and onClick, toggle and the visibility hook read it to decide whether to
 * stop or start.
 */
package com.valdevik.app.widget.richtext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.zhihu.matisse.internal.utils.PathUtils;
import com.valdevik.app.widget.richtext.audio.AudioPlayManager;
import com.valdevik.app.widget.richtext.audio.IAudioPlayListener;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioView extends LinearLayout implements View.OnClickListener {
    /**
     * Shared by every AudioView and created by the first constructor to run; setAudioPath does its
     * metadata work on it.
     */
    private static ExecutorService executors;
    /**
     * Reused across calls to getRingDuring and cleared before each http lookup, so remote sources
     * are always opened with an empty header map.
     */
    private static HashMap<String, String> headers;
    private int audioLength;
    private String audioPath;
    private ImageView animView;
    private TextView playButton;
    private boolean isMeasure = false;
    private boolean isPlaying = false;
    private IAudioPlayListener iAudioPlayListener;

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CheckResult")
    public AudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (executors == null) {
            executors = Executors.newCachedThreadPool();
        }
        // The row's two views: the animated icon and the length label.
        animView = new ImageView(context);
        animView.setImageDrawable(new AnimationDrawable());
        addView(animView);
        playButton = new TextView(context);
        addView(playButton);
        // Each callback keeps isPlaying and the icon animation in step with the player; stop and
        // complete are handled the same way.
        this.iAudioPlayListener = new IAudioPlayListener() {
            public void onStart(Uri uri) {
                AudioView.this.isPlaying = true;
                AudioView.this.startAnim(true);
            }

            public void onStop(Uri uri) {
                AudioView.this.isPlaying = false;
                AudioView.this.startAnim(false);

            }

            public void onComplete(Uri uri) {
                AudioView.this.isPlaying = false;
                AudioView.this.startAnim(false);

            }
        };
    }

    /**
     * Returns the media length in milliseconds as text, as read by MediaMetadataRetriever; an
     * exception while opening or reading is printed and leaves the default "0".
     */
    public static String getRingDuring(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        String duration = "0";
        try {
            // Paths starting with http use the header overload so the retriever opens them as
            // remote URLs; anything else is treated as a local file path.
            if (path.startsWith("http")) {
                if (path != null) {
                    if (headers == null) {
                        headers = new HashMap<String, String>();
                    } else {
                        headers.clear();
                    }

                    media.setDataSource(path, headers);
                }
            } else {
                media.setDataSource(path);
            }
            duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            // Released in finally so the retriever is freed even when setDataSource throws.
            // On SDK 29 and later release() declares IOException.
            try { media.release(); } catch (java.io.IOException ignored) { }
        }
        return duration;
    }

    private int MAX_VALUE = 300;

    /**
     * Passing true starts the icon's frame animation and false stops it; only the play listener
     * callbacks call this.
     */
    private void startAnim(boolean isAnim) {
        // The constructor gives the icon an AnimationDrawable.
        AnimationDrawable anim = (AnimationDrawable) animView.getDrawable();
        if (isAnim) {
            anim.start();
        } else {
            anim.stop();
        }

    }

    private void resetWidth() {

    }

    public String getAudioPath() {
        return audioPath;
    }

    /**
     * Reads the duration first, then renames the file by replacing "temp" in its name, e.g.
     * "temp.amr" lasting 3500 ms becomes "audio_temp_3500.amr", and returns a File built the same
     * way from the full path.
     */
    public File getWithDurationFile() {
        File from = new File(audioPath);
        String duration = "audio_temp_" + getRingDuring(audioPath);
        FileUtils.rename(from, from.getName().replace("temp", duration));
        return new File(audioPath.replace("temp", duration));
    }

    /**
     * While playing, asks AudioPlayManager to stop; otherwise starts the stored path with this
     * view's listener, whose onStart sets isPlaying. audioPath stays null until setAudioPath's
     * background task finishes, so a tap before then only shows a short toast.
     */
    public void onClick(View v) {
        if (isPlaying) {
            AudioPlayManager.getInstance().stopPlay();
        } else {
            if (audioPath == null) {
                Toast.makeText(getContext(), "设置了错误的路径", Toast.LENGTH_SHORT).show();
                return;
            }
            AudioPlayManager.getInstance().startPlay(getContext(),
                    Uri.parse(audioPath.startsWith("http") ? audioPath : audioPath), iAudioPlayListener);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        isMeasure = true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Playback is stopped only when the window becomes GONE; INVISIBLE leaves it running.
        if (visibility == GONE) {
            if (isPlaying) {
                AudioPlayManager.getInstance().stopPlay();
            }
        }
    }


    /**
     * The path and length are stored on a pool thread, so getAudioPath and onClick may still see
     * the old values for a short time after this returns.
     */
    public void setAudioPath(final String audioPath) {
        executors.submit(new Runnable() {
            @Override
            public void run() {
                String path = audioPath;
                if (path.startsWith("content://")) {
                    path = PathUtils.getPath(getContext(), Uri.parse(path));
                }
                AudioView.this.audioPath = path;
                // millis2TimeSpan with unit 1000 gives whole seconds, e.g. "3500" gives 3 and a
                // label of "   3`"; a non-numeric duration makes parseLong throw inside the task,
                // and the label then stays unchanged.
                AudioView.this.audioLength = (int) ConvertUtils.millis2TimeSpan(Long.parseLong(AudioView.getRingDuring(path)), 1000);
                // Views are touched on the main thread only.
                post(new Runnable() {
                    @Override
                    public void run() {
                        AudioView.this.playButton.setText("   " + AudioView.this.audioLength + "`");
                        resetWidth();
                    }
                });

            }
        });

    }


    /**
     * Makes the same choice as onClick, but on a new single-thread executor created on each call,
     * so it returns before playback starts or stops.
     */
    public void toggle() {
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if (isPlaying) {
                    AudioPlayManager.getInstance().stopPlay();
                } else {
                    if (audioPath == null) {
                        Toast.makeText(getContext(), "设置了错误的路径", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AudioPlayManager.getInstance().startPlay(getContext(),
                            Uri.parse(audioPath.startsWith("http") ? audioPath : audioPath), iAudioPlayListener);
                }
            }
        });

    }
}
