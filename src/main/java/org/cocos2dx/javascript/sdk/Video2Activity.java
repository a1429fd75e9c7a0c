/*
 * Plays a video ad with Android's VideoView. onCreate picks a video and its click link from the
 * "own" config, then lets the stored "video_01" record's path replace the video when that record
 * parses. A TimeHandler on the main thread ticks once a second and calls updateTimeLabel, which
 * shows the seconds left. The static leftTime gates this loop: it is -2 at start, the remaining
 * seconds once the video is prepared, and -3 on completion, which stops the label and the ticks
 * and reveals the close button. onExit grants the award through SDKManager and finishes, and
 * onPause/onResume save and restore the position.
 */
package org.cocos2dx.javascript.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.yiquhudong.szllk.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video2Activity extends Activity {

    private VideoView mVideoView;
    private ImageView coverView;
    private ImageButton closeBtn;//关闭播放按钮Y
    private ImageButton soundBtn;//音量控制
    private ImageView leftView;

    //统计信息
    private TextView mStatInfoTextView;

    /**
     * Passed straight to setVolume as the volume, so 1 plays at full volume and 0 silences;
     * onSound flips it between the two.
     */
    private int mute = 0;
    /**
     * Position in ms saved by onPause; onPrepared seeks back to it only when it is nonzero, so 0
     * means start from the beginning.
     */
    private int mCurrentPosition = 0;
    /**
     * Static, so it outlives the activity, and onCreate resets it to -2 so that a previous run's
     * -3 does not stop the new run's ticks.
     */
    private static int leftTime = -2; //关闭按钮的显示间隔 为负就在闭按钮显示后  停止更新UI上的视频时间
    /**
     * Keeps only a weak reference to the activity, so a pending delayed tick does not hold a
     * finished activity; onDestroy also clears its messages.
     */
    private final TimeHandler mHandler = new TimeHandler(this);


    /**
     * Returns null when setDataSource rejects the path with IllegalArgumentException; the
     * retriever is released on every path, including a successful return.
     */
    private Bitmap getFirstBitmap(String videoPath) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            return retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            retriever.release();
        }
        return null;
    }

    /**
     * VideoView has no volume setter, so this reads its private mMediaPlayer field by reflection.
     * Any failure, such as a missing field or a null player, is swallowed and the volume stays as
     * it was.
     */
    private void setVolume(float volume, Object view) {
        try {
            Class videoViewClass = Class.forName("android.widget.VideoView");
            Field field = videoViewClass.getDeclaredField("mMediaPlayer");
            field.setAccessible(true);
            MediaPlayer mediaPlayer = (MediaPlayer) field.get(view);
            mediaPlayer.setVolume(volume, volume);
        } catch (Exception e) {
        }

    }

    private void startPlay() {
        mVideoView.setKeepScreenOn(true);
        mVideoView.start();
    }

    /**
     * Returns early once leftTime is -3, so the label cleared at completion stays empty even if a
     * tick is still queued.
     */
    private void updateTimeLabel() {
        if (mVideoView != null) {
            Log.i("UU", "更新UI上的时间");
            if (leftTime == -3) return;
            // Integer division truncates: duration 30000 and position 12500 give 17. Before
            // preparing, getDuration gives -1, so the result is 0.
            int secondsLeft = (mVideoView.getDuration() - mVideoView.getCurrentPosition()) / 1000;
            // Zero or negative shows an empty label rather than "0".
            String label = "" + (secondsLeft > 0 ? secondsLeft : "");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mStatInfoTextView.setText(label);
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view2);

        mVideoView = findViewById(R.id.VideoView);

        coverView = findViewById(R.id.CoverView);
        // Every control starts hidden; the sound button and left view appear in onPrepared, and
        // the close button only appears on completion.
        coverView.setVisibility(View.INVISIBLE);
        closeBtn = findViewById(R.id.closeBtn);

        closeBtn.setVisibility(View.INVISIBLE);
        soundBtn = findViewById(R.id.soundBtn);
        soundBtn.setVisibility(View.INVISIBLE);

        leftView = findViewById(android.support.v4.R.id.left);
        leftView.setVisibility(View.INVISIBLE);

        mStatInfoTextView = findViewById(R.id.StatInfoTextView);
        mStatInfoTextView.setText("");
        leftTime = -2;

        // When "local" is 1 or the config fails to parse, url stays empty. clickUrl stays empty on
        // failure, and the click handler checks for that.
        String url = "";
        String clickUrl = "";
        try {
            JSONObject ownCfg = SDKManager.cfgData.getJSONObject("own");
            mute = ownCfg.getInt("mute");
            JSONArray urls = ownCfg.getJSONArray("remote");
            JSONArray clicks = ownCfg.getJSONArray("games");
            int size = urls.length();
            // Math.random() is in [0, 1), so the index is 0..size-1; with 3 URLs it is 0, 1 or 2.
            // The same index picks the entry in "games", so the two arrays are paired by position.
            // The stored copy below plays in place of the chosen video, so it keeps its own index.
            int index = (int) (size * Math.random());
            index = SDKManager.getInstance().storedIndex(urls, index);
            int local = ownCfg.getInt("local");
            if (local != 1) {
                url = urls.getString(index);
            }
            clickUrl = clicks.getString(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpProxyCacheServer proxy = MainApplication.getProxy(this.getApplicationContext());
        proxy.getProxyUrl(url);
        Log.i("UU", proxy.isCached(url) ? "已经缓存了......" : "没有缓存了......");
        // The stored path replaces url only when the record parses; on JSONException the config
        // url is kept.
        try {
            String adJs = SDKManager.getInstance().readData("video_01");
            Log.i("UU", "存储2的: " + adJs);
            JSONObject ad = new JSONObject(adJs);
            url = ad.getString("path");
            ad.getBoolean("cache");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mVideoView.setVideoPath(url);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.i("UU", "准备好了......");
                // mCurrentPosition is nonzero only after onPause, and resume() prepares the video
                // again, so this returns to where the user left.
                if (mCurrentPosition != 0) {
                    mVideoView.seekTo(mCurrentPosition);
                    mVideoView.start();
                }
                soundBtn.setVisibility(View.VISIBLE);
                leftView.setVisibility(View.VISIBLE);
                setVolume(mute, mVideoView);
                // Setting the remaining seconds moves leftTime above -2; any value above -3 keeps
                // the tick loop running.
                leftTime = (mVideoView.getDuration() - mVideoView.getCurrentPosition()) / 1000;
                updateTimeLabel();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.i("UU", "播放完成......");
                mStatInfoTextView.setText("");
                // Both updateTimeLabel and the handler check for -3, so this ends the countdown
                // and the loop.
                leftTime = -3;
                closeBtn.setVisibility(View.VISIBLE);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning false leaves the error to VideoView's default handling.
                return false;
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // Every info event is reported as handled.
                return true;
            }
        });
        String finalClickUrl = clickUrl;
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject properties = new JSONObject();
                try {
                    properties.put("download_app_id", finalClickUrl);
                    TDSDK.track("tap_download_app", properties.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalClickUrl));
                // The tracking event is sent even when the link is empty; only opening the link is
                // skipped.
                if (!finalClickUrl.isEmpty()) startActivity(intent);
            }
        });
        startPlay();
        // Starts the tick loop before the video is prepared; leftTime is -2 then, so ticks
        // continue and show an empty label.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Takes a View so it can serve as a click handler. Stopping playback before finish keeps audio
     * from running on after the award is sent.
     */
    public void onExit(View view) {
        mVideoView.stopPlayback();
        SDKManager.sendAward();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mCurrentPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
            // Stops ticking while paused; onResume posts a fresh tick.
            mHandler.removeMessages(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            // resume() prepares again, so onPrepared runs and seeks to the saved position.
            mVideoView.resume();
            mHandler.sendEmptyMessage(0);
        }
        Log.i("UU", "pos:   " + mCurrentPosition);
    }

    public void onSound(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mute = 1 - mute;
                if (mute == 1) {
                    soundBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_sound_on));
                } else {
                    soundBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_sound_off));
                }
                setVolume(mute, mVideoView);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs on the main looper, because the field initializer creates it while the activity is
     * constructed.
     */
    private static class TimeHandler extends Handler {
        private final WeakReference<Video2Activity> activityRef;

        public TimeHandler(Video2Activity activity) {
            this.activityRef = new WeakReference<Video2Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            //在当前视频还没播放完成，页面没有销毁，不断更新进度时延迟时间
            int delayMillis = 1000;
            Video2Activity activity = activityRef.get();
            if (msg.what == 0) {
                if (activity != null) {
                    activity.updateTimeLabel();
                }
                // Drops any other queued tick, so only one delayed tick chain stays pending even
                // when onResume posts while a delay is waiting.
                this.removeMessages(0);
                // Reads the static leftTime, so the loop stops at -3 even after the activity has
                // been collected.
                if (leftTime > -3) this.sendEmptyMessageDelayed(0, delayMillis);
            }
        }
    }


}
