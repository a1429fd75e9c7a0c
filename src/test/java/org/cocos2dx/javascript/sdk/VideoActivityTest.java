/*
 * Drives VideoActivity under Robolectric through its ad flows. It covers a copy recorded in the
 * "sdk" preferences, streaming and downloading when none is recorded, a tap on the cover opening a
 * link, the award through the bridge on close or on a tap after the end, and an immediate end when
 * "local" is set and nothing is cached. Before each test DownloadUtil's static instance is swapped
 * by reflection for a recorder, and after it the instance is set back to null. Time moves only
 * when the main looper is idled in whole seconds. Awards and events are checked by the lines the
 * stubs log under their tags.
 */
package org.cocos2dx.javascript.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yiquhudong.szllk.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Only registered with the shadow player as playable; the tests never write a file at this
     * path.
     */
    static final String STORED = "/data/ad/m100003.mp4";
    static final String VIDEO = "http://cdn.example/ad/1003/video.mp4";
    static final String LINK = "http://www.example/game/1003";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The fake downloader appends here while the second test polls through Logs.await, so a
     * copy-on-write list keeps reads and writes apart.
     */
    private final List<String> downloads = new CopyOnWriteArrayList<>();

    // Records the background download instead of fetching the ad host named in the code.
    @Before
    public void recordDownloads() throws Exception {
        setDownloadUtil(new DownloadUtil() {
            @Override
            public void download(String url, String dirPath, String fileName, OnDownloadListener listener) {
                // An entry is the URL and the file name joined by one space, the form the
                // streaming test compares against.
                downloads.add(url + " " + fileName);
            }
        });
    }

    @After
    public void restoreDownloads() throws Exception {
        // Clearing the static field keeps this test's recorder and list out of later tests.
        setDownloadUtil(null);
    }

    private static void setDownloadUtil(DownloadUtil util) throws Exception {
        // The static field is reached by its exact private name, and the null target in set works
        // only because the field is static.
        Field field = DownloadUtil.class.getDeclaredField("downloadUtil");
        field.setAccessible(true);
        field.set(null, util);
    }

    static void playable(String path) {
        // MediaInfo(5000, 0) gives a 5000 ms video with no preparation delay, so the countdown
        // runs from 5 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    static void storeCachedCopy(Application app) {
        // Mode 0 is private, and commit writes at once, so the entry is in place before the
        // activity is created.
        app.getSharedPreferences("sdk", 0).edit()
                .putString("video_01", "{\"cache\":true,\"path\":\"" + STORED + "\",\"url\":\"" + VIDEO + "\"}").commit();
    }

    private VideoActivity open() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class)).setup().get();
        // Idling for zero runs the tasks already due, such as the shadow player's prepare, before
        // any assertion.
        idle(0);
        return activity;
    }

    private VideoActivity openWithCachedCopy() {
        storeCachedCopy(app);
        playable(STORED);
        return open();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int icon(VideoActivity activity) {
        // The id of the resource the drawable came from lets the icon be compared with R.drawable
        // values.
        return shadowOf(((ImageButton) activity.findViewById(R.id.soundBtn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsTheCachedCopyCountsDownAndGrantsTheAwardOnClose() {
        VideoActivity activity = openWithCachedCopy();
        View close = activity.findViewById(R.id.closeBtn);
        TextView label = activity.findViewById(R.id.StatInfoTextView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.soundBtn).getVisibility());
        assertEquals(R.drawable.icon_sound_off, icon(activity));
        assertEquals(View.INVISIBLE, close.getVisibility());
        assertTrue(downloads.isEmpty());

        activity.findViewById(R.id.soundBtn).performClick();
        assertEquals(R.drawable.icon_sound_on, icon(activity));

        // Two seconds into the 5 s video the label reads 5 - 2 = 3; after 6 s in all it is blank
        // and close shows.
        idle(2);
        assertEquals("3", label.getText().toString());
        idle(4);
        assertEquals("", label.getText().toString());
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, Logs.of("Cocos2dxJavascriptJavaBridge").size());
    }

    @Test
    public void withoutACachedCopyItStreamsTheChosenVideoAndDownloadsIt() throws Exception {
        String video = "http://cdn.example/ad/1001/video.mp4";
        // With a single remote URL the activity can stream only that one, so its URL is the one
        // expected in the download.
        SDKManager.cfgData.getJSONObject("own").put("remote", new JSONArray().put(video));
        playable(video);
        VideoActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.soundBtn).getVisibility());
        Logs.await(() -> !downloads.isEmpty());
        assertEquals(video + " m100003.mp4", downloads.get(0));
    }

    @Test
    public void aStoredCopyKeepsItsLinkAndWithoutLinksATapOnlyGrantsTheAward() throws Exception {
        for (int i = 0; i < 5; i++) {
            openWithCachedCopy().findViewById(R.id.CoverView).performClick();
            assertEquals(LINK, shadowOf(app).getNextStartedActivity().getDataString());
        }
        SDKManager.cfgData.getJSONObject("own").remove("games");
        // With checking on, starting an intent that no activity resolves throws, so the tap below
        // proves no link is opened.
        shadowOf(app).checkActivities(true);
        VideoActivity activity = openWithCachedCopy();
        idle(6);
        activity.findViewById(R.id.CoverView).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, Logs.of("Cocos2dxJavascriptJavaBridge").size());
    }

    @Test
    public void aTapOpensTheLinkAndAfterTheEndAlsoGrantsTheAward() {
        VideoActivity activity = openWithCachedCopy();
        View cover = activity.findViewById(R.id.CoverView);

        cover.performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("http://www.example/game/"));
        assertFalse(activity.isFinishing());
        assertTrue(Logs.of("Cocos2dxJavascriptJavaBridge").isEmpty());

        idle(6);
        cover.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, Logs.of("Cocos2dxJavascriptJavaBridge").size());
        // Counts the TalkingDataGA stub's log lines for the whole run, from the first tap through
        // the award.
        assertEquals(2, Logs.of("TalkingDataGA").size());
    }

    @Test
    public void withLocalSetAndNothingCachedTheAdEndsAtOnce() throws Exception {
        // "local" set while no copy is recorded must end the ad at once, with close shown and
        // sound hidden.
        SDKManager.cfgData.getJSONObject("own").put("local", 1);
        VideoActivity activity = open();
        assertTrue(Logs.of("VideoActivity").contains("IO Error!"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.soundBtn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.closeBtn).getVisibility());
    }
}
