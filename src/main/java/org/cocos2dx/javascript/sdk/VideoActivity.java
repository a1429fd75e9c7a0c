/*
 * Plays a video ad with PLVideoView, picking the video and its paired link from the "own" config
 * by a random index. If the stored "video_01" record says the video is not cached, the config URL
 * streams and the chosen remote video downloads on a background thread; otherwise the stored path
 * plays. onCreate only sets the path, and onResume starts playback unless it has already ended.
 * Player listeners drive the UI: rendering start shows the sound control and applies the volume,
 * info code 10004 updates the countdown, and completion sets isPlayEnd and reveals the close
 * button. Once isPlayEnd is set, a cover tap or onExit grants the award and finishes.
 */
package org.cocos2dx.javascript.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.yiquhudong.szllk.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends Activity {

    private static final String TAG = "VideoActivity";

    private PLVideoView mVideoView;
    private ImageView mCoverView;
    private ImageButton closeBtn;//关闭按钮Y
    private ImageButton soundBtn;//音量控制
    private ImageView leftView;

    //统计信息
    private TextView mStatInfoTextView;

    /**
     * Used as the volume: 0 silences and 1 plays at full volume, both when rendering starts and in
     * onSound.
     */
    private int mute = 0;
    /**
     * Set only by the completion listener; it decides whether a cover tap ends the ad and whether
     * onResume starts playback.
     */
    private boolean isPlayEnd = false;
    private boolean isCached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pl_video_view);
        String url = "";      //视频地址
        String clickUrl = "";
        // Read from the config even when "local" is 1, so the background download always has a
        // source while url stays empty.
        String remoteUrl = "";
        try {
            JSONObject ownCfg = SDKManager.cfgData.getJSONObject("own");
            mute = ownCfg.getInt("mute");
            JSONArray urls = ownCfg.getJSONArray("remote");
            JSONArray clicks = ownCfg.getJSONArray("games");
            int size = urls.length();
            // Math.random() is in [0, 1), so the index is 0..size-1. The same index picks the link
            // from "games", so the two arrays are paired by position. A stored copy plays in place
            // of the chosen video, so it keeps its own index and link.
            int index = (int) (size * Math.random());
            index = SDKManager.getInstance().storedIndex(urls, index);
            int local = ownCfg.getInt("local");
            remoteUrl = urls.getString(index);
            if (local != 1) {
                url = remoteUrl;
            }
            clickUrl = clicks.getString(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //加载
        mVideoView = findViewById(R.id.VideoView);
        View loadingView = findViewById(R.id.LoadingView);
        // The player shows this view while buffering.
        mVideoView.setBufferingIndicator(loadingView);
        mCoverView = findViewById(R.id.CoverView);

        String finalClickUrl = clickUrl;
        mCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDKManager.clickVideo("100001", finalClickUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalClickUrl));
                if (!finalClickUrl.isEmpty()) startActivity(intent);
                // Before playback ends, a tap only opens the link (when the config gives one). After
                // the end, it also grants the award and closes the ad.
                if (isPlayEnd) {
                    mVideoView.pause();
                    SDKManager.sendAward();
                    finish();
                }
            }
        });

        closeBtn = findViewById(R.id.closeBtn);
        // Stays hidden until completion, so onExit becomes reachable from it only after the video
        // ends.
        closeBtn.setVisibility(View.INVISIBLE);
        soundBtn = findViewById(R.id.soundBtn);
        soundBtn.setVisibility(View.INVISIBLE);
        leftView = findViewById(android.support.v4.R.id.left);
        leftView.setVisibility(View.INVISIBLE);

        mStatInfoTextView = findViewById(R.id.StatInfoTextView);

        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnVideoFrameListener(mOnVideoFrameListener);
        mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        // Scales the video to fit the view.
        mVideoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_FIT_PARENT);
        String adJs = SDKManager.getInstance().readData("video_01");
        Log.i("UU", "视频缓存数据: " + adJs);
        try {
            JSONObject ad = new JSONObject(adJs);
            // Without a cached copy, this play streams the config URL while the chosen video
            // downloads in the background for later runs. With a cached copy, the stored path
            // replaces the config URL.
            if (!ad.getBoolean("cache")) {
                // A copy of remoteUrl that the thread below can capture.
                String finalRemoteUrl = remoteUrl;
                new Thread() {
                    @Override
                    public void run() {
                        // Runs on its own thread to keep the download off the main thread.
                        SDKManager.getInstance().downFile(finalRemoteUrl, "m100003.mp4");
                    }
                }.start();
            } else {
                url = ad.getString("path");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Playback does not start here; onResume, which follows onCreate, calls start().
        mVideoView.setVideoPath(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player when the activity goes away.
        mVideoView.stopPlayback();
    }

    /**
     * Grants the award and closes the ad, pausing first so playback does not continue during
     * finish.
     */
    public void onExit(View view) {
        mVideoView.pause();
        SDKManager.sendAward();
        finish();
    }

    /**
     * Turns each byte into two uppercase hex digits, high nibble first, so 0x3A gives "3A" and the
     * output has twice as many characters as the input.
     */
    private String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF stops sign extension: byte -1 becomes 255, giving "FF", and both
            // nibble indexes stay within 0..15.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


    /**
     * Truncates the remaining ms to whole seconds: duration 30000 and cur 12500 give "17". The
     * text is posted to the UI thread.
     */
    private void updateTime(long cur) {
        String label = "" + (int) ((mVideoView.getDuration() - cur) / 1000);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatInfoTextView.setText(label);
            }
        });
    }

    private PLOnInfoListener mOnInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            String cmdInfo = "";
            switch (what) {
                case PLOnInfoListener.MEDIA_INFO_CONNECTED:
                    cmdInfo = "Connected !";
                    break;
                case PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START:
                    // The view changes are posted through runOnUiThread, which runs them at once
                    // when already on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            leftView.setVisibility(View.VISIBLE);
                            soundBtn.setVisibility(View.VISIBLE);
                            if (mute == 0) {
                                soundBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_sound_off));
                            } else {
                                soundBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_sound_on));
                            }
                            // Applies the configured volume to both channels once frames render.
                            mVideoView.setVolume(mute, mute);
                        }
                    });
                    // Returns without logging, because this case only updates the UI.
                    return;
                case PLOnInfoListener.MEDIA_INFO_METADATA:
                    cmdInfo = "metadata:   " + mVideoView.getMetadata().toString();
                    break;
                case PLOnInfoListener.MEDIA_INFO_LOOP_DONE:
                    cmdInfo = "Loop done";
                    break;
                case 901:
                    cmdInfo = "Cache done";
                    break;
                case 10001:
                    cmdInfo = "Rotation changed: " + extra;
                    break;
                case 30008:
                    cmdInfo = "State paused";
                    break;
                case 30009:
                    cmdInfo = "State released";
                    break;
                case 10004:
                    // extra carries the current playback position in ms
                    updateTime(extra);
                    return;
                // Codes not listed here are ignored without logging.
                default:
                    return;
            }
            Log.i(TAG, cmdInfo);
        }
    };

    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            switch (errorCode) {
                // Only IO errors are logged and returned as unhandled; every other code is
                // reported as handled.
                case PLOnErrorListener.ERROR_CODE_IO_ERROR:
                    Log.e(TAG, "IO Error!");
                    return false;
                default:
                    // Return true means the error has been handled
                    // If return false, then `onCompletion` will be called
                    return true;
            }
        }
    };

    private PLOnCompletionListener mOnCompletionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.i(TAG, "Play Completed !");
            // Set before the UI post, so a cover tap handled after this sees the ended state.
            isPlayEnd = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears the countdown so the last seconds value does not linger.
                    mStatInfoTextView.setText("");
                    closeBtn.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    private PLOnBufferingUpdateListener mOnBufferingUpdateListener = new PLOnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
        }
    };

    private PLOnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLOnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            Log.i(TAG, "onVideoSizeChanged: width = " + width + ", height = " + height);
        }
    };

    private PLOnVideoFrameListener mOnVideoFrameListener = new PLOnVideoFrameListener() {
        @Override
        public void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts) {
            Log.i(TAG, "onVideoFrameAvailable: " + size + ", "
                + width + " x " + height + ", " + format + ", " + ts);
            // format 2 carries SEI data
            if (format == 2) {
                // Bytes 19–22 are compared in hex form with a fixed tag; on a match, bytes 23–30
                // are read as a base-16 long and logged.
                String sei_type = bytesToHex(Arrays.copyOfRange(data, 19, 23));
                if (sei_type.equals("74733634")) {
                    long timestamp = Long.valueOf(bytesToHex(Arrays.copyOfRange(data, 23, 31)), 16);
                    Log.i(TAG, " timestamp: " + timestamp);
                }
            }
        }
    };

    private PLOnAudioFrameListener mOnAudioFrameListener = new PLOnAudioFrameListener() {
        @Override
        public void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channel, int format, long ts) {
            // Only logs the frame details.
            Log.i(TAG, "onAudioFrameAvailable: " + size + ", "
                + samplerate + ", " + channel + ", " + format + ", " + ts);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here pairs with the start() in onResume.
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the end, the video stays paused so returning to the screen does not replay it.
        if (isPlayEnd) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
    }

    public void onSound(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Flips between 0 and 1; the value 1 sets full volume and shows the sound-on icon,
                // and 0 mutes and shows the sound-off icon.
                mute = 1 - mute;
                if (mute == 1) {
                    soundBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_sound_on));
                    mVideoView.setVolume(1.0f, 1.0f);
                } else {
                    soundBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_sound_off));
                    mVideoView.setVolume(0.0f, 0.0f);
                }
            }
        });

    }

}
