/*
 * Drives GDTSDK's reward ads inside a Robolectric activity and counts awards as log items under
 * the engine bridge's tag. A loaded ad grants one award and another ad is ready for the next show.
 * Showing before the load finishes, or after 31 minutes of main-looper time, gives a toast and no
 * award. A click on the ad reaches TalkingData with the reward id from the shipped config.
 * OceaSDK's start, pause and resume reach the AppLog tag in a fixed order.
 */
package org.cocos2dx.javascript.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.setupActivity(Activity.class);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static int awards() {
        // SDKManagerTest shows one sendAward call giving one log item under this tag, so the count
        // equals the awards granted.
        return Logs.of("Cocos2dxJavascriptJavaBridge").size();
    }

    @Test
    public void aWatchedAdGrantsTheAwardAndTheNextAdLoads() {
        GDTSDK.init(game);
        // Running the tasks pending on the main looper lets the ad load started by init finish
        // before the show.
        idle(Duration.ZERO);
        GDTSDK.showRewardAd();
        idle(Duration.ZERO);
        assertEquals(1, awards());

        GDTSDK.showRewardAd();
        idle(Duration.ZERO);
        assertEquals(2, awards());
    }

    @Test
    public void beforeAnAdHasLoadedShowingOnlyToasts() {
        GDTSDK.init(game);
        GDTSDK.showRewardAd();
        idle(Duration.ZERO);
        assertEquals(0, awards());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void anExpiredAdIsReloadedWithAToast() {
        GDTSDK.init(game);
        // 31 minutes of looper time age the loaded ad, so the first show only toasts and starts a
        // new load, and the second show grants the award.
        idle(Duration.ofMinutes(31));
        GDTSDK.showRewardAd();
        idle(Duration.ZERO);
        assertEquals(0, awards());
        assertEquals(1, ShadowToast.shownToastCount());

        GDTSDK.showRewardAd();
        idle(Duration.ZERO);
        assertEquals(1, awards());
    }

    @Test
    public void aClickOnTheAdIsTracked() throws Exception {
        GDTSDK.init(game);
        // The listener is a private static field, read by reflection so a click can be fired
        // without a real ad on screen.
        Field listener = GDTSDK.class.getDeclaredField("rewardVideoADListener");
        listener.setAccessible(true);
        ((RewardVideoADListener) listener.get(null)).onADClick();
        // 2000000001 is the first reward id in the shipped config, the value SDKManagerTest
        // checks.
        assertEquals(Arrays.asList("tap_download_app {download_app_id=2000000001}"), Logs.of("TalkingDataGA"));
    }

    @Test
    public void oceanEngineReportsTheAccountThePurchaseAndTheSession() {
        OceaSDK.init(game);
        OceaSDK.onPause(game);
        OceaSDK.onResume(game);
        assertEquals(Arrays.asList("init com.yiquhudong.szllk app  auto start true", "login  true",
                "register  true", "purchase item weapon x6 qq true 106", "pause Activity", "resume Activity"),
                Logs.of("AppLog"));
    }
}
