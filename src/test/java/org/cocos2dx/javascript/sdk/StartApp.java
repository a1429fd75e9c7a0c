/*
 * Starts the game's part of the app under Robolectric and prints what it sees instead of asserting
 * anything. It initialises the ad and OceaSDK analytics, lets the main looper load an ad and shows
 * it, then opens each video activity and prints its layout's children by resource name, marking
 * the ones that are not visible.
 */
package org.cocos2dx.javascript.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: Robolectric starts the app from the manifest, then this does the game's part.
 * Run: mvn -q test -Dtest=StartApp -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity game = Robolectric.setupActivity(Activity.class);
        GDTSDK.init(game);
        OceaSDK.init(game);
        // Idling runs the ad load queued by init, so the show that follows has an ad to play.
        shadowOf(Looper.getMainLooper()).idle();
        GDTSDK.showRewardAd();
        shadowOf(Looper.getMainLooper()).idle();

        open(game, VideoActivity.class);
        open(game, Video2Activity.class);
    }

    private static void open(Activity game, Class<? extends Activity> type) {
        Activity activity = Robolectric.buildActivity(type, new Intent(game, type)).setup().get();
        // Two seconds of looper time let the activity's posted work run before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first child of the content frame is cast to ViewGroup, so the activity's layout root
        // must be a ViewGroup. Each child needs a resource id for getResourceEntryName to name it.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder views = new StringBuilder(type.getSimpleName() + " shows:");
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            views.append(' ').append(activity.getResources().getResourceEntryName(view.getId()))
                    .append(view.getVisibility() == View.VISIBLE ? "" : "(hidden)");
        }
        System.out.println(views);
    }
}
