// Stand-in for the GDT ad SDK's rewarded video ad: there is no ad service here. Loading succeeds once the
// SDK was started with an app id and the ad id is not empty; a loaded ad stays valid for VALID_MS on the
// SystemClock.elapsedRealtime clock; showing plays it through. Callbacks come on the main thread.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    static final long VALID_MS = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (!GDTADManager.getInstance().isInitialized() || TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(5001, "SDK not started or ad id empty"));
                return;
            }
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        handler.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward();
            listener.onVideoComplete();
            listener.onADClose();
        });
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
