// Stand-in for the PL player SDK's video view (a player is a device here): it plays through
// android.media.MediaPlayer and reports to the PL listeners: rendering start when playback first starts,
// the position as info 10004 (extra = ms) about every second while playing, completion, and errors
// (a source that can't be opened is ERROR_CODE_IO_ERROR). The buffering indicator shows until prepared.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;

import java.util.HashMap;
import java.util.Map;

public class PLVideoView extends SurfaceView {
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    private static final int INFO_POSITION = 10004;
    private static final long POSITION_INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean prepared;
    private boolean playWanted;
    private boolean renderingStarted;
    private View bufferingIndicator;
    /**
     * Kept but never applied in this stub, unlike the SDK, which fits the picture to the given
     * ratio.
     */
    private int displayAspectRatio;
    private PLOnInfoListener onInfoListener;
    private PLOnCompletionListener onCompletionListener;
    private PLOnErrorListener onErrorListener;
    private PLOnBufferingUpdateListener onBufferingUpdateListener;
    /**
     * Never called in this stub, unlike the SDK, which can hand this listener decoded frames.
     */
    private PLOnVideoFrameListener onVideoFrameListener;

    private final Runnable positionReport = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                info(INFO_POSITION, player.getCurrentPosition());
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        stopPlayback();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            showBuffering(false);
            if (playWanted) {
                start();
            }
        });
        player.setOnCompletionListener(mp -> complete());
        player.setOnErrorListener((mp, what, extra) -> {
            error(what == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_IO
                    ? PLOnErrorListener.ERROR_CODE_IO_ERROR : what);
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(percent);
            }
        });
        showBuffering(true);
        try {
            player.setDataSource(path);
            player.setDisplay(getHolder());
            player.prepareAsync();
        } catch (Exception e) {
            showBuffering(false);
            error(PLOnErrorListener.ERROR_CODE_IO_ERROR);
        }
    }

    public void start() {
        playWanted = true;
        if (prepared && !player.isPlaying()) {
            player.start();
            if (!renderingStarted) {
                renderingStarted = true;
                info(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
            handler.removeCallbacks(positionReport);
            handler.postDelayed(positionReport, POSITION_INTERVAL_MS);
        }
    }

    public void pause() {
        playWanted = false;
        handler.removeCallbacks(positionReport);
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stopPlayback() {
        handler.removeCallbacks(positionReport);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        renderingStarted = false;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public Map<String, Object> getMetadata() {
        Map<String, Object> metadata = new HashMap<>();
        if (prepared) {
            metadata.put("duration", player.getDuration());
            metadata.put("width", player.getVideoWidth());
            metadata.put("height", player.getVideoHeight());
        }
        return metadata;
    }

    public void setVolume(float left, float right) {
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnVideoFrameListener(PLOnVideoFrameListener listener) {
        onVideoFrameListener = listener;
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void info(int what, int extra) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(what, extra);
        }
    }

    private void complete() {
        handler.removeCallbacks(positionReport);
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    // A listener that returns false, or none, lets the error end the play as a completion.
    private void error(int code) {
        if (onErrorListener == null || !onErrorListener.onError(code)) {
            complete();
        }
    }
}
