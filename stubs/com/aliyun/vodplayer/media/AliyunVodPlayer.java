// Plain stand-in for the Aliyun VOD player SDK (com.aliyun.vodplayer.media, not served by any
// registry); it stands for a video player, so it decodes nothing: it keeps the player state
// (prepared/started/paused/stopped), a play clock for the position, the duration read from the
// source's metadata (0 when unreadable), and calls its listeners back on the main thread.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.util.HashMap;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    private enum State { IDLE, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED }

    private final Handler main = new Handler(Looper.getMainLooper());
    private State state = State.IDLE;
    private String referer;
    private VideoScalingMode scalingMode;
    private Surface surface;
    private boolean mute;
    private long duration;
    private long position;
    private long startedAt;
    private boolean firstFrameShown;
    // Bumped by stop/reset/release so callbacks posted before them are dropped.
    private int generation;

    private OnPreparedListener onPrepared;
    private OnFirstFrameStartListener onFirstFrame;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnSeekCompleteListener onSeekComplete;
    private OnRePlayListener onRePlay;
    private OnLoadingListener onLoading;
    private OnStoppedListener onStopped;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            if (state != State.STARTED) return;
            position = duration;
            state = State.COMPLETED;
            if (onCompletion != null) onCompletion.onCompletion();
        }
    };

    public AliyunVodPlayer(Context context) {
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * Scaling mode and mute are only stored in this stub and change nothing, because no picture or
     * sound is produced; the SDK applies them to its output.
     */
    public void setVideoScalingMode(VideoScalingMode mode) {
        scalingMode = mode;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void surfaceChanged() {
        // nothing is drawn, so a new surface size changes nothing
    }

    public void setMuteMode(boolean mute) {
        this.mute = mute;
    }

    public void prepareAsync(final AliyunLocalSource source) {
        final int gen = generation;
        if (source == null || source.getSource() == null || source.getSource().isEmpty()) {
            callBack(gen, new Runnable() {
                @Override
                public void run() {
                    if (onError != null) onError.onError(-1, 0, "视频地址为空");
                }
            });
            return;
        }
        state = State.PREPARING;
        callBack(gen, new Runnable() {
            @Override
            public void run() {
                if (onLoading != null) onLoading.onLoadStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long length = readDuration(source.getSource());
                callBack(gen, new Runnable() {
                    @Override
                    public void run() {
                        duration = length;
                        position = 0;
                        state = State.PREPARED;
                        if (onLoading != null) {
                            onLoading.onLoadProgress(100);
                            onLoading.onLoadEnd();
                        }
                        if (onPrepared != null) onPrepared.onPrepared();
                    }
                });
            }
        }).start();
    }

    private long readDuration(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            HashMap<String, String> headers = new HashMap<>();
            if (referer != null) headers.put("Referer", referer);
            retriever.setDataSource(url, headers);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void start() {
        if (state != State.PREPARED && state != State.PAUSED) return;
        play();
        if (!firstFrameShown) {
            firstFrameShown = true;
            callBack(generation, new Runnable() {
                @Override
                public void run() {
                    if (onFirstFrame != null) onFirstFrame.onFirstFrameStart();
                }
            });
        }
    }

    private void play() {
        state = State.STARTED;
        startedAt = SystemClock.uptimeMillis();
        main.removeCallbacks(complete);
        // With a duration of 0 (unreadable metadata), this stub never calls onCompletion and the
        // position keeps growing, whereas the SDK completes at the end of the stream.
        if (duration > 0) main.postDelayed(complete, Math.max(0, duration - position));
    }

    public void pause() {
        if (state != State.STARTED) return;
        position = getCurrentPosition();
        state = State.PAUSED;
        main.removeCallbacks(complete);
    }

    public void resume() {
        if (state == State.PAUSED) play();
    }

    public void replay() {
        if (state == State.IDLE || state == State.PREPARING || state == State.STOPPED) return;
        position = 0;
        play();
        callBack(generation, new Runnable() {
            @Override
            public void run() {
                if (onRePlay != null) onRePlay.onReplaySuccess();
            }
        });
    }

    public void seekTo(int ms) {
        position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        if (state == State.STARTED) play();
        callBack(generation, new Runnable() {
            @Override
            public void run() {
                if (onSeekComplete != null) onSeekComplete.onSeekComplete();
            }
        });
    }

    public void stop() {
        if (state == State.IDLE || state == State.STOPPED) return;
        position = getCurrentPosition();
        state = State.STOPPED;
        main.removeCallbacks(complete);
        generation++;
        callBack(generation, new Runnable() {
            @Override
            public void run() {
                if (onStopped != null) onStopped.onStopped();
            }
        });
    }

    public void reset() {
        generation++;
        main.removeCallbacks(complete);
        state = State.IDLE;
        position = 0;
        duration = 0;
        firstFrameShown = false;
    }

    public void release() {
        reset();
        surface = null;
    }

    public long getCurrentPosition() {
        if (state != State.STARTED) return position;
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    /** Nothing is buffered ahead of the clock. */
    public int getBufferingPosition() {
        return (int) getCurrentPosition();
    }

    /** No frame is decoded, so the picture is black. */
    public Bitmap snapShot() {
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }

    private void callBack(final int gen, final Runnable r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation) r.run();
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) {
        onFirstFrame = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    /**
     * The info listener is stored but never called in this stub, while the SDK reports player
     * information events through it.
     */
    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void setOnRePlayListener(OnRePlayListener l) {
        onRePlay = l;
    }

    public void setOnLoadingListener(OnLoadingListener l) {
        onLoading = l;
    }

    public void setOnStoppedListner(OnStoppedListener l) {
        onStopped = l;
    }
}
