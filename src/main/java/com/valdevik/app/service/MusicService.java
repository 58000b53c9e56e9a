/*
 * Plays one audio track at a time in a MediaPlayer, driven entirely by local broadcasts. The
 * receiver registered in onCreate turns play, pause and seek requests into calls on the player,
 * and each state change is broadcast back as a status action. Http sources stream through a lazily
 * built caching proxy, while other sources are opened as local files. Once playback starts, a
 * handler loop broadcasts position and total duration every second until a pause removes its
 * message. The player, the current source and the pending seek offset are shared between the
 * receiver, the prepare callback and the loop.
 */
package com.valdevik.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.IOException;
import java.util.HashMap;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Registered in onCreate and unregistered in onDestroy; it only ever sees the three control
     * actions.
     */
    private ActionReceiver receiver = new ActionReceiver();
    private MediaPlayer player = new MediaPlayer();
    /**
     * Compared with each requested url to choose between resuming the loaded track and preparing a
     * new one.
     */
    private String dataSource = "";
    private Handler progressHandler;
    private HttpProxyCacheServer proxyCache;
    /**
     * Start offset in ms from the last play request, applied in onPrepared.
     */
    private int pendingSeek = 0;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private HttpProxyCacheServer buildProxyCache() {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(getApplicationContext());
        // 1024 * 1024 * 1024 = 1,073,741,824 bytes, a 1 GiB limit on the on-disk cache.
        builder.maxCacheSize(1024 * 1024 * 1024);
        return builder.build();
    }

    private void pausePlayback() {
        if (player.isPlaying()) {
            player.pause();
            broadcastStatus("ACTION_STATUS_MUSIC_PAUSE");
            // Dropping the queued message stops the once-a-second progress broadcasts until
            // playback starts again.
            progressHandler.removeMessages(273);
        }
    }

    private void sendCompleteBroadcast() {
        Intent intent = new Intent("ACTION_STATUS_MUSIC_COMPLETE");
        intent.putExtra("PARAM_MUSIC_IS_OVER", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        sendCompleteBroadcast();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each message 273 broadcasts the position and duration, then schedules itself again 1000
        // ms later, so one send keeps the loop running until removeMessages(273).
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 273) {
                    // After onDestroy the player is null, and returning here schedules nothing
                    // more, which ends the loop.
                    if (player == null) {
                        return;
                    }
                    int position = player.getCurrentPosition();
                    int totalDuration = player.getDuration();
                    broadcastDuration(position, totalDuration);
                    sendEmptyMessageDelayed(273, 1000);
                }
            }
        };
        registerActionReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            // Cleared so the progress loop stops and playSource builds a fresh player.
            player = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        player.start();
        broadcastStatus("ACTION_STATUS_MUSIC_PLAY");
        // A request with progress 30000 starts playback and then jumps to 30 s; an offset of 0
        // plays from the start.
        if (pendingSeek != 0) {
            player.seekTo(pendingSeek);
        }
        progressHandler.sendEmptyMessage(273);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_OPT_MUSIC_PLAY");
        filter.addAction("ACTION_OPT_MUSIC_PAUSE");
        filter.addAction("ACTION_OPT_MUSIC_SEEK_TO");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    public HttpProxyCacheServer getProxyCache() {
        if (proxyCache == null) {
            proxyCache = buildProxyCache();
        }
        return proxyCache;
    }

    /**
     * Synchronized so that concurrent requests cannot interleave a reset and a prepare on the
     * shared player.
     */
    private synchronized void playSource(String url, int progress) {
        if (player == null) {
            player = new MediaPlayer();
        }
        pendingSeek = progress;
        // The same source is already loaded, so reset and prepare are skipped and playback resumes
        // at the requested offset.
        if (this.dataSource.equals(url)) {
            broadcastStatus("ACTION_STATUS_MUSIC_PLAY");
            progressHandler.sendEmptyMessage(273);
            player.seekTo(progress);
            player.start();
        } else {
            // Reset returns the player to the idle state, which a new data source requires.
            player.reset();
            this.dataSource = url;
            try {
                // Reading the duration before preparing lets listeners show the total at once; it
                // is 0 when the metadata can't be read.
                int total = extractDuration(dataSource);
                broadcastDuration(progress, total);
                if (dataSource.startsWith("http")) {
                    String proxyUrl = getProxyCache().getProxyUrl(dataSource);
                    player.setDataSource(proxyUrl);
                } else {
                    String filePath = "file://" + dataSource;
                    player.setDataSource(filePath);
                }
                player.setOnPreparedListener(this);
                player.setOnCompletionListener(this);
                // The call returns at once; playback begins in onPrepared.
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing was prepared: forget the source, so the next play prepares it again, and
                // tell the listeners that nothing plays.
                this.dataSource = "";
                broadcastStatus("ACTION_STATUS_MUSIC_PAUSE");
            }
        }
    }

    private void broadcastStatus(String action) {
        Intent intent = new Intent(action);
        // Only the play status carries the current position.
        if (action.equals("ACTION_STATUS_MUSIC_PLAY")) {
            intent.putExtra("PARAM_MUSIC_CURRENT_POSITION", player.getCurrentPosition());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void seekFromIntent(Intent intent) {
        // Seeks are ignored unless the player is playing.
        if (player.isPlaying()) {
            int position = intent.getIntExtra("PARAM_MUSIC_SEEK_TO", 0);
            player.seekTo(position);
        }
    }

    private void broadcastDuration(int position, int totalDuration) {
        Intent intent = new Intent("ACTION_STATUS_MUSIC_DURATION");
        // This key carries the current position, and the total length goes under the
        // total-duration key.
        intent.putExtra("PARAM_MUSIC_DURATION", position);
        intent.putExtra("PARAM_MUSIC_TOTAL_DURATION", totalDuration);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public int extractDuration(String path) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            if (path != null) {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                // The header map is sent with the request when a remote url is read.
                retr.setDataSource(path, headers);
            }
            String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Null or non-numeric metadata throws here, and any exception falls through to the 0
            // below.
            return Integer.parseInt(time);
        } catch (Exception e) {
        } finally {
            try {
                // The retriever is released on every path, whether the duration was read or not.
                retr.release();
            } catch (IOException ignored) {
            }
        }
        return 0;
    }

    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context contxt, Intent intent) {
            String action = intent.getAction();
            // Play requests carry the source under "datasource" and an offset in ms under
            // "progress", which defaults to 0.
            if (action.equals("ACTION_OPT_MUSIC_PLAY")) {
                String url = intent.getStringExtra("datasource");
                int progress = intent.getIntExtra("progress", 0);
                playSource(url, progress);
            } else if (action.equals("ACTION_OPT_MUSIC_PAUSE")) {
                pausePlayback();
            } else if (action.equals("ACTION_OPT_MUSIC_SEEK_TO")) {
                // Seek requests are ignored while not playing.
                if (player.isPlaying()) {
                    seekFromIntent(intent);
                }
            }
        }
    }
}
