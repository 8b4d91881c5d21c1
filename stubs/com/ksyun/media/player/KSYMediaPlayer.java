// Stand-in for KSYun's KSYMediaPlayer: no picture; checks the source opens, then a clock-driven position; main-thread callbacks.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KSYMediaPlayer implements IMediaPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnInfoListener onInfo;
    private OnErrorListener onError;
    private OnSeekCompleteListener onSeekComplete;
    private volatile boolean released;
    private String url;
    private boolean prepared;
    private boolean playing;
    private long duration;
    private long position;
    private long since;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            synchronized (KSYMediaPlayer.this) {
                if (!playing) return;
                position = duration;
                playing = false;
            }
            if (onCompletion != null) onCompletion.onCompletion(KSYMediaPlayer.this);
        }
    };

    private KSYMediaPlayer() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        // no picture, so no size
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        // nothing is buffered
    }

    public void setDataSource(String path) throws IOException {
        url = path;
    }

    public void setBufferTimeMax(float seconds) {
    }

    /**
     * Looping is ignored, so playback always stops at the end, where the real player would start
     * again with looping on.
     */
    public void setLooping(boolean looping) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void prepareAsync() {
        open(url, () -> {
            synchronized (this) {
                prepared = true;
                position = 0;
            }
            if (onPrepared != null) onPrepared.onPrepared(this);
        });
    }

    public void reload(String path, boolean flushBuffer) {
        url = path;
        open(path, () -> {
            synchronized (this) {
                main.removeCallbacks(complete);
                prepared = true;
                playing = false;
                position = 0;
                start();
            }
            if (onInfo != null) onInfo.onInfo(this, 50001, 0);
        });
    }

    // Checks the source off the main thread, then runs ok (or reports the error) on the main thread.
    private void open(String path, Runnable ok) {
        new Thread(() -> {
            int error = probe(path);
            main.post(() -> {
                if (released) return;
                if (error == 0) {
                    synchronized (this) {
                        duration = durationOf(path);
                    }
                    ok.run();
                } else if (onError != null) {
                    onError.onError(this, 1, error);
                }
            });
        }).start();
    }

    private static int probe(String path) {
        if (path == null || path.isEmpty()) return -1004;
        if (path.startsWith("rtmp://")) return 0;
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            return new File(path.replaceFirst("^file://", "")).exists() ? 0 : -1004;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            int code = c.getResponseCode();
            c.disconnect();
            return code < 400 ? 0 : code;
        } catch (IOException e) {
            return -1004;
        }
    }

    private static long durationOf(String path) {
        if (path.startsWith("rtmp://")) return 0;
        Matcher m = Pattern.compile("[?&]duration=(\\d+(\\.\\d+)?)").matcher(path);
        return m.find() ? (long) (Double.parseDouble(m.group(1)) * 1000) : 60000;
    }

    public synchronized void start() {
        if (!prepared || playing) return;
        if (duration > 0 && position >= duration) position = 0;
        playing = true;
        since = SystemClock.uptimeMillis();
        if (duration > 0) main.postDelayed(complete, duration - position);
    }

    public synchronized void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        main.removeCallbacks(complete);
    }

    public synchronized void stop() {
        pause();
        prepared = false;
        position = 0;
    }

    public void release() {
        released = true;
        main.removeCallbacksAndMessages(null);
        synchronized (this) {
            playing = false;
            prepared = false;
        }
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized long getCurrentPosition() {
        if (!playing) return position;
        long now = position + SystemClock.uptimeMillis() - since;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public synchronized long getDuration() {
        return duration;
    }

    public void seekTo(long msec) {
        synchronized (this) {
            position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
            since = SystemClock.uptimeMillis();
            main.removeCallbacks(complete);
            if (playing && duration > 0) main.postDelayed(complete, duration - position);
        }
        main.post(() -> {
            if (!released && onSeekComplete != null) onSeekComplete.onSeekComplete(this);
        });
    }

    /**
     * Always 0, where the real player counts the bytes it has downloaded.
     */
    public long getDownloadDataSize() {
        return 0;
    }

    public int bufferEmptyCount() {
        return 0;
    }

    public float bufferEmptyDuration() {
        return 0;
    }
}
