/*
 * Keeps one process-wide Aliyun player for the live room and reports each state change to the
 * bound LiveRoomActivity through its show and hide methods. Playback needs setActivity,
 * initVodPlayer, initAliyunLocalSource and resetTextureView before prepareAsync; pause, resume,
 * replay and seeking then act on that player. The flags prepared, pause, completed and playerError
 * are shared between these calls and the player's callbacks: a resume before onPrepared only
 * clears pause, and onPrepared then starts playback. While playing, a runnable on the main thread
 * refreshes the progress views once a second.
 */
package me.zalverel.module.news.live.helper;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import java.lang.ref.WeakReference;

import me.zalverel.module.news.live.LiveRoomActivity;

/**
 * The live room's player: one Aliyun player drawing into a TextureView that moves between the
 * portrait and the full-screen container. State changes are reported to the bound activity.
 */
public class LivePlayerHelper {

    /**
     * Created lazily under the class lock in getInstance and never cleared.
     */
    private static LivePlayerHelper instance;

    /**
     * Main-looper handler, so the progress runnable touches views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so the static helper does not keep a closed activity alive; activity() then
     * returns null, and each callback checks for that.
     */
    private WeakReference<LiveRoomActivity> activityRef;
    private AliyunVodPlayer player;
    private AliyunLocalSource source;
    private TextureView textureView;
    /**
     * Outlives release and initVodPlayer, so a new player can draw at once into the current
     * texture.
     */
    private Surface surface;
    /**
     * True only between onPrepared and the next prepareAsync or release; resume uses it to decide
     * whether start may be called yet.
     */
    private boolean prepared;
    /**
     * Set by pause and completion; onPrepared reads it so a pause made while preparing keeps the
     * video stopped.
     */
    private boolean pause;
    private boolean completed;
    private boolean playerError;
    /**
     * Kept across players: initVodPlayer applies it to each new one.
     */
    private boolean muteMode;
    /**
     * Raised when a seek is sent, lowered by onSeekComplete or release.
     */
    private boolean inSeek;

    // Refreshes the progress texts once a second while playing.
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            LiveRoomActivity activity = activity();
            if (activity == null || player == null) {
                return;
            }
            activity.showVideoProgressInfo();
            if (activity.isShownFull()) {
                activity.showFullVideoProgressInfo();
            }
            // Reposts itself; showPlaying removes any pending copy before posting so only one
            // chain runs, and pause, error, completion and release remove it.
            handler.postDelayed(this, 1000);
        }
    };

    public static synchronized LivePlayerHelper getInstance() {
        if (instance == null) {
            instance = new LivePlayerHelper();
        }
        return instance;
    }

    public void setActivity(LiveRoomActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    private LiveRoomActivity activity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * Builds a fresh player (an old one is released first); the source and the surface are kept.
     */
    public void initVodPlayer() {
        // Releasing first stops the old player's progress chain and resets prepared and inSeek
        // before the new listeners are set.
        release();
        LiveRoomActivity activity = activity();
        if (activity == null) {
            return;
        }
        player = new AliyunVodPlayer(activity);
        player.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        player.setMuteMode(muteMode);
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                prepared = true;
                LiveRoomActivity a = activity();
                if (a == null) {
                    return;
                }
                hideLoadings(a);
                // A quality switch continues from the time saved before the switch.
                if (a.getCurrentPlayTime() > 0) {
                    // The seek runs before the pause check, so even a paused prepare lands at the
                    // saved time; the saved time is zeroed so a later prepare does not seek again.
                    player.seekTo((int) a.getCurrentPlayTime());
                    a.setCurrentPlayTime(0);
                }
                // The player stays prepared but stopped; resume can then call start because
                // prepared is now true.
                if (pause) {
                    return;
                }
                player.start();
                a.playSuccess();
                showPlaying(a);
            }
        });
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra, String msg) {
                // playerError stays set until the next prepareAsync.
                playerError = true;
                handler.removeCallbacks(progressRunnable);
                LiveRoomActivity a = activity();
                if (a != null) {
                    hideLoadings(a);
                    a.showError();
                }
            }
        });
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                completed = true;
                // Completion counts as paused, and completed makes the next resume go through
                // replay instead of start.
                pause = true;
                handler.removeCallbacks(progressRunnable);
                LiveRoomActivity a = activity();
                if (a != null) {
                    a.showVideoProgressInfo();
                    a.showPause();
                    a.showVodPause();
                }
            }
        });
        player.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                inSeek = false;
            }
        });
        player.setOnRePlayListener(new IAliyunVodPlayer.OnRePlayListener() {
            @Override
            public void onReplaySuccess() {
                LiveRoomActivity a = activity();
                if (a != null) {
                    showPlaying(a);
                }
            }
        });
    }

    public void initAliyunLocalSource(String url) {
        AliyunLocalSource.AliyunLocalSourceBuilder builder = new AliyunLocalSource.AliyunLocalSourceBuilder();
        builder.setSource(url);
        source = builder.build();
    }

    /**
     * Puts a new TextureView at the back of container (the other children are the controls) and
     * hands its surface to the player once it is available.
     */
    public void resetTextureView(ViewGroup container) {
        if (container == null) {
            return;
        }
        // A view can have only one parent, so the old TextureView is detached before its
        // replacement is made.
        if (textureView != null && textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = new TextureView(container.getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // Stored so a player created later receives it in initVodPlayer.
                surface = new Surface(texture);
                if (player != null) {
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                if (player != null) {
                    player.surfaceChanged();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // Returning true lets the TextureView release the texture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        // Index 0 puts the video behind the controls already in container.
        container.addView(textureView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void prepareAsync() {
        LiveRoomActivity activity = activity();
        if (player == null || activity == null) {
            return;
        }
        // Flags are reset before preparing so isPause, isCompleted and isPlayerError describe the
        // new source; the loading view stays until onPrepared or onError hides it.
        prepared = false;
        pause = false;
        completed = false;
        playerError = false;
        activity.showLoading();
        if (activity.isShownFull()) {
            activity.showFullLoading();
        }
        // Prepares the source last built by initAliyunLocalSource.
        player.prepareAsync(source);
    }

    public void pause() {
        if (player == null) {
            return;
        }
        player.pause();
        pause = true;
        handler.removeCallbacks(progressRunnable);
        LiveRoomActivity activity = activity();
        if (activity != null) {
            activity.showPause();
            activity.showVodPause();
        }
    }

    public void resume() {
        if (player == null) {
            return;
        }
        // A finished video restarts through replay, and onReplaySuccess then shows the playing
        // state.
        if (completed) {
            replay();
            return;
        }
        pause = false;
        if (!prepared) {
            // Still preparing: onPrepared starts it.
            return;
        }
        player.start();
        LiveRoomActivity activity = activity();
        if (activity != null) {
            showPlaying(activity);
        }
    }

    public void replay() {
        if (player == null) {
            return;
        }
        completed = false;
        pause = false;
        // The playing views and the progress chain start only when onReplaySuccess fires.
        player.replay();
    }

    /**
     * Stops and frees the player; safe to call again when there is none.
     */
    public void release() {
        // The runnable is removed first so no refresh reads a player about to be freed.
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // pause, completed, playerError and muteMode keep their values; prepareAsync resets the
        // first three.
        prepared = false;
        inSeek = false;
    }

    public boolean isPause() {
        return pause;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isPlayerError() {
        return playerError;
    }

    public boolean isMuteMode() {
        return muteMode;
    }

    public void muteMode() {
        setMute(true);
    }

    public void soundMode() {
        setMute(false);
    }

    private void setMute(boolean mute) {
        muteMode = mute;
        if (player != null) {
            player.setMuteMode(mute);
        }
        LiveRoomActivity activity = activity();
        if (activity != null) {
            if (mute) {
                activity.showMute();
            } else {
                activity.showSound();
            }
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player == null) {
            return;
        }
        // inSeek stays true until onSeekComplete, so isInSeek tells whether a sent seek is still
        // running.
        inSeek = true;
        player.seekTo(seekBar.getProgress());
    }

    public void setInSeek(boolean inSeek) {
        this.inSeek = inSeek;
    }

    public boolean isInSeek() {
        return inSeek;
    }

    public long getCurrentPosition() {
        // These getters return 0 when no player exists, before initVodPlayer or after release.
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public int getBufferingPosition() {
        return player == null ? 0 : player.getBufferingPosition();
    }

    public long getCurrentPlayTime() {
        return getCurrentPosition();
    }

    private void showPlaying(LiveRoomActivity activity) {
        activity.showPlay();
        activity.showVodPlay();
        // Removing before posting keeps a single refresh chain even when showPlaying runs twice,
        // as after onPrepared and then resume.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    private void hideLoadings(LiveRoomActivity activity) {
        activity.hideLoading();
        // The full-screen loading view is hidden only while full screen is shown.
        if (activity.isShownFull()) {
            activity.hideFullLoading();
        }
    }
}
