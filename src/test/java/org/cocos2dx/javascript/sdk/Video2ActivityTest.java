/*
 * Tests Video2Activity under Robolectric. With a stored copy it plays that path, counts the label
 * down from the duration, toggles the sound icon, shows the close button on completion and grants
 * the award on close. A tap tracks the click and opens the link. A stored copy keeps its own link,
 * and without games a tap opens nothing. Pause then resume brings back the playback position.
 */
package org.cocos2dx.javascript.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.yiquhudong.szllk.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class Video2ActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<Video2Activity> open() {
        // setup runs create, start and resume, so the player is already configured when a test
        // reads it.
        return Robolectric.buildActivity(Video2Activity.class, new Intent(app, Video2Activity.class)).setup();
    }

    private static VideoView view(Video2Activity activity) {
        return activity.findViewById(R.id.VideoView);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void storedPathPlaysTheLabelCountsDownAndCloseGrantsTheAward() {
        // Writes the video_01 record that the activity reads for its video path, so it must happen
        // before the activity is opened.
        VideoActivityTest.storeCachedCopy(app);
        Video2Activity activity = open().get();
        ShadowVideoView player = shadowOf(view(activity));
        TextView label = activity.findViewById(R.id.StatInfoTextView);
        View close = activity.findViewById(R.id.closeBtn);
        assertEquals(VideoActivityTest.STORED, player.getVideoPath());

        player.setDuration(5000);
        // The shadow player never prepares on its own; firing onPrepared with a 5000 ms duration
        // makes the label show 5.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals("5", label.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.soundBtn).getVisibility());
        activity.findViewById(R.id.soundBtn).performClick();
        // One click switches the sound button to the icon_sound_on drawable.
        assertEquals(R.drawable.icon_sound_on,
                shadowOf(((ImageButton) activity.findViewById(R.id.soundBtn)).getDrawable()).getCreatedFromResId());

        view(activity).seekTo(3000);
        idle(1);
        // Seeking to 3000 ms and idling one second lets the countdown tick: 5000 minus 3000 leaves
        // 2 seconds.
        assertEquals("2", label.getText().toString());

        player.getOnCompletionListener().onCompletion(null);
        idle(1);
        // On completion the label is cleared and the close button becomes visible; clicking it
        // finishes the activity and sends one award.
        assertEquals("", label.getText().toString());
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, Logs.of("Cocos2dxJavascriptJavaBridge").size());
    }

    @Test
    public void aTapTracksTheClickAndOpensTheLink() {
        Video2Activity activity = open().get();
        // Without a stored copy the video path comes from the config's remote ad URLs.
        assertTrue(shadowOf(view(activity)).getVideoPath().startsWith("http://cdn.example/ad/"));

        view(activity).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The tracked download_app_id equals the data string of the link the activity opened.
        assertEquals("tap_download_app {download_app_id=" + link.getDataString() + "}",
                Logs.of("TalkingDataGA").get(0));
    }

    @Test
    public void aStoredCopyKeepsItsLinkAndWithoutLinksATapOpensNothing() throws Exception {
        VideoActivityTest.storeCachedCopy(app);
        // Five openings with a stored copy all open the same LINK, so the link follows the stored
        // copy and does not change between openings.
        for (int i = 0; i < 5; i++) {
            view(open().get()).performClick();
            assertEquals(VideoActivityTest.LINK, shadowOf(app).getNextStartedActivity().getDataString());
        }
        // cfgData is static and shared, so removing own.games here changes what every later
        // opening reads.
        SDKManager.cfgData.getJSONObject("own").remove("games");
        // With activity checking on, a started intent that nothing resolves makes startActivity
        // throw, so the null below means the tap sent no intent at all.
        shadowOf(app).checkActivities(true);
        view(open().get()).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pauseAndResumeKeepThePosition() {
        ActivityController<Video2Activity> controller = open();
        VideoView view = view(controller.get());
        view.seekTo(2500);
        controller.pause().resume();
        view.seekTo(0);
        // After pause and resume, seekTo(0) stands in for a reset position; the prepared callback
        // must seek back to the 2500 ms kept across the pause and start playback.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertEquals(2500, view.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }
}
