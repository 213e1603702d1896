/*
 * Runs one Aliyun player at a time for list videos and moves its TextureView between a list row
 * and a landscape overlay. play releases any earlier video, builds a new player, attaches a
 * texture and binds the row's controls, then prepares; onPrepared starts playback unless paused.
 * enterFullScreen and exitFullScreen only move the texture and rebind the controls, so the same
 * player keeps playing, and release leaves full screen before freeing the player. The controls
 * field names the view tree that the progress runnable and the icons update, while listContainer
 * and listControls remember the row to return to.
 */
package me.zalverel.module.news.live.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.news.live.listener.NavigationInterceptListener;
import me.zalverel.utils.Formatter;
import me.zalverel.utils.T;

/**
 * The home video page's player: one video at a time, drawn in its list row or in a landscape
 * overlay. Both places carry the same control ids (item_play_bg, item_play, ll_mute_mode,
 * mute_mode, progress, currentPosition, totalDuration), which are bound to the player here.
 */
public class VodPlayHelper {

    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static VodPlayHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AliyunVodPlayer player;
    private TextureView textureView;
    /**
     * Row container and controls saved by play, so exitFullScreen can put the video back there.
     */
    private ViewGroup listContainer;
    private View listControls;
    /**
     * The bound control tree, either listControls or fullView; showPlayState and showProgress do
     * nothing while it is null.
     */
    private View controls;
    private View fullView;
    private Activity fullActivity;
    /**
     * Told when a seek drag starts in the row so an outer pager does not take the gesture.
     */
    private NavigationInterceptListener interceptListener;
    private boolean prepared;
    /**
     * True after a user pause or completion; start clears it.
     */
    private boolean pause;
    /**
     * Not reset by release, so each new player starts with the last mute choice.
     */
    private boolean mute;
    private boolean fullScreen;

    // Refreshes the bound controls once a second while playing.
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            showProgress();
            // Keeps reposting until pause, completion, a drag start or release removes it.
            handler.postDelayed(this, 1000);
        }
    };

    public static synchronized VodPlayHelper getInstance() {
        if (instance == null) {
            instance = new VodPlayHelper();
        }
        return instance;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setNavigationInterceptListener(NavigationInterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    /**
     * Plays url in container (a list row), controlled by the views of controls. Any video playing
     * before is released.
     */
    public void play(Context context, ViewGroup container, View controls, String url) {
        // release also leaves full screen, so play always starts in the row.
        release();
        listContainer = container;
        listControls = controls;
        // The player gets the application context rather than the caller's context.
        player = new AliyunVodPlayer(context.getApplicationContext());
        player.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        player.setMuteMode(mute);
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                prepared = true;
                // A pause tapped while preparing leaves the video prepared but stopped;
                // togglePause starts it later.
                if (!pause) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Completion shows as paused; the next start finds position at duration and
                // replays.
                pause = true;
                handler.removeCallbacks(progressRunnable);
                showProgress();
                showPlayState();
            }
        });
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra, String msg) {
                T.ToastShow(HciApplication.getContext(), "视频加载失败", Toast.LENGTH_SHORT, true);
            }
        });
        // Texture and controls are set up before prepareAsync; the player gets its surface
        // whenever the texture becomes available.
        attachTexture(container);
        bindControls(controls);
        AliyunLocalSource.AliyunLocalSourceBuilder builder = new AliyunLocalSource.AliyunLocalSourceBuilder();
        builder.setSource(url);
        // Cleared so a pause or completion of an earlier video does not stop onPrepared from
        // starting this one.
        pause = false;
        player.prepareAsync(builder.build());
    }

    public boolean isPlaying(ViewGroup container) {
        // Identity check on the row container; listContainer stays the row during full screen, so
        // the row still counts as playing.
        return player != null && listContainer == container;
    }

    public void pause() {
        if (player == null) {
            return;
        }
        pause = true;
        player.pause();
        handler.removeCallbacks(progressRunnable);
        showPlayState();
    }

    private void start() {
        pause = false;
        // At the end, start becomes replay: with duration 60000 and position 60000 the video
        // restarts, while a duration of 0 counts as not finished and goes to start.
        if (player.getDuration() > 0 && player.getCurrentPosition() >= player.getDuration()) {
            player.replay();
        } else {
            player.start();
        }
        // Removing before posting keeps a single refresh chain.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        showPlayState();
    }

    private void togglePause() {
        if (player == null) {
            return;
        }
        if (pause) {
            pause = false;
            // Before onPrepared only the flag is cleared; onPrepared then starts playback.
            if (prepared) {
                start();
            }
        } else {
            pause();
        }
    }

    /**
     * Moves the playing video into a landscape overlay over the activity's content.
     */
    public void enterFullScreen(Activity activity, String title) {
        if (player == null || fullScreen) {
            return;
        }
        // The overlay is added on top of the activity's content view.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        fullView = LayoutInflater.from(activity).inflate(R.layout.vod_full_player, content, false);
        content.addView(fullView);
        ((TextView) fullView.findViewById(R.id.titleView)).setText(title);
        fullView.findViewById(R.id.ll_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFullScreen();
            }
        });
        fullActivity = activity;
        fullActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Set before the texture and controls move, so a seek drag in the overlay skips the pager
        // intercept.
        fullScreen = true;
        // A new TextureView replaces the one in the row; the player gets the new surface once it
        // is available.
        attachTexture((ViewGroup) fullView.findViewById(R.id.playView));
        bindControls(fullView);
    }

    public void exitFullScreen() {
        if (!fullScreen) {
            return;
        }
        // Cleared first, so a second call, such as from release, returns at once.
        fullScreen = false;
        ((ViewGroup) fullView.getParent()).removeView(fullView);
        fullView = null;
        fullActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullActivity = null;
        // Only while a player exists is the texture moved back to the row and the row's controls
        // rebound.
        if (player != null) {
            attachTexture(listContainer);
            bindControls(listControls);
        }
    }

    /**
     * Stops the video (leaving full screen first); safe to call when nothing plays.
     */
    public void release() {
        // Runs while player is still set, so the texture returns to the row first and is then
        // removed below.
        exitFullScreen();
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // The texture is detached from wherever it sits, row or overlay.
        if (textureView != null && textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = null;
        listContainer = null;
        listControls = null;
        controls = null;
        // pause and mute are kept; play clears pause again.
        prepared = false;
    }

    private void attachTexture(ViewGroup container) {
        if (textureView != null && textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        // Its surface reaches the player only through onSurfaceTextureAvailable, while player is
        // set.
        textureView = new TextureView(container.getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                if (player != null) {
                    player.setSurface(new Surface(texture));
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
        // Index 0 keeps the video behind the row's or the overlay's controls.
        container.addView(textureView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void bindControls(View root) {
        // From here on the refresh and icon code write into this tree, so the tree bound before
        // stops updating.
        controls = root;
        root.findViewById(R.id.item_play_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
        root.findViewById(R.id.ll_mute_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mute choice applies to every later video, not just this one.
                mute = !mute;
                if (player != null) {
                    player.setMuteMode(mute);
                }
                showPlayState();
            }
        });
        ((SeekBar) root.findViewById(R.id.progress)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the time text here; the refresh runnable sets it during
                // playback.
                if (fromUser) {
                    ((TextView) controls.findViewById(R.id.currentPosition)).setText(Formatter.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Refreshes stop during the drag so they do not move the thumb under the finger.
                handler.removeCallbacks(progressRunnable);
                // Keeps the home tab pager from taking the drag.
                if (!fullScreen && interceptListener != null) {
                    interceptListener.disallowIntercept();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    player.seekTo(seekBar.getProgress());
                    // Refreshes resume only while playing; when paused the bar keeps the dragged
                    // value.
                    if (!pause) {
                        handler.post(progressRunnable);
                    }
                }
            }
        });
        // Drawn at once so the newly bound tree matches the current play, mute and progress state.
        showPlayState();
        showProgress();
    }

    private void showPlayState() {
        if (controls == null) {
            return;
        }
        ((ImageView) controls.findViewById(R.id.item_play)).setImageResource(pause ? R.drawable.vod_pause : R.drawable.play);
        ((ImageView) controls.findViewById(R.id.mute_mode)).setImageResource(mute ? R.drawable.mute_mode : R.drawable.sound);
    }

    private void showProgress() {
        if (controls == null || player == null) {
            return;
        }
        // Position and duration are cast to int for the SeekBar, whose max is the duration, so the
        // thumb and the seek value use the player's own units: for duration 90000 and position
        // 30000 the thumb sits at one third.
        int position = (int) player.getCurrentPosition();
        int duration = (int) player.getDuration();
        SeekBar progress = (SeekBar) controls.findViewById(R.id.progress);
        progress.setMax(duration);
        // The buffered position is shown as the bar's secondary progress.
        progress.setSecondaryProgress(player.getBufferingPosition());
        progress.setProgress(position);
        ((TextView) controls.findViewById(R.id.currentPosition)).setText(Formatter.formatTime(position));
        ((TextView) controls.findViewById(R.id.totalDuration)).setText(Formatter.formatTime(duration));
    }
}
