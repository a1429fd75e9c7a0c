/*
 * Tests helper classes under Robolectric. DownloadUtil is run against a MockWebServer, once for a
 * full download and once after the server has shut down. AppInfo's signature digest is checked for
 * a known and an unknown package. MediaUtil reads duration and frames through the shadow
 * retriever. SyncTool's timed wait must end early on a wakeUp from another thread and last out its
 * timeout otherwise.
 */
package org.cocos2dx.javascript.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.alibaba.sdk.android.push.sync.SyncTool;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects DownloadUtil's callbacks. The latch counts down on success and on failure alike, so
     * the test waits for whichever comes first. Progress goes into a CopyOnWriteArrayList because
     * it is filled by the callbacks and read by the test thread.
     */
    private static class Recorder implements DownloadUtil.OnDownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        File file;
        Exception error;

        @Override
        public void onDownloadSuccess(File dst) {
            file = dst;
            done.countDown();
        }

        @Override
        public void onDownloading(int percent) {
            progress.add(percent);
        }

        @Override
        public void onDownloadFailed(Exception e) {
            error = e;
            done.countDown();
        }
    }

    @Test
    public void downloadReportsProgressAndTheFileOrAFailure() throws Exception {
        MockWebServer server = new MockWebServer();
        // A new char array of 10000 holds only NUL chars, and replace turns each into 'v', giving
        // a 10000-byte body and so a 10000-byte file.
        server.enqueue(new MockResponse().setBody(new String(new char[10000]).replace('\0', 'v')));
        server.start();
        String dir = new File(app.getFilesDir(), "ads").getPath();
        Recorder ok = new Recorder();
        DownloadUtil.get().download(server.url("/v.mp4").toString(), dir, "v.mp4", ok);
        assertTrue(ok.done.await(10, TimeUnit.SECONDS));
        // Only the last progress value is checked: it must be 100, whatever steps came before it.
        assertEquals(100, (int) ok.progress.get(ok.progress.size() - 1));
        assertEquals(10000, ok.file.length());

        // The URL is built while the port is still known; after shutdown nothing listens there, so
        // the download must end in onDownloadFailed with no file.
        String unreachable = "http://localhost:" + server.getPort() + "/v.mp4";
        server.shutdown();
        Recorder failed = new Recorder();
        DownloadUtil.get().download(unreachable, dir, "w.mp4", failed);
        assertTrue(failed.done.await(10, TimeUnit.SECONDS));
        assertNull(failed.file);
        assertTrue(failed.error != null);
    }

    @Test
    public void signInfoIsTheHexDigestOfTheAppSignature() {
        String pkg = app.getPackageName();
        // The package gets a single three-byte signature, which makes the expected digest fixed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        // The expected value is the hex SHA-1 digest of that one signature; for a package that is
        // not installed the method returns null instead of throwing.
        assertEquals("7037807198c22a7d2b0807371d763779a84fdfcf", AppInfo.getSignInfo(app, pkg, "SHA-1"));
        assertNull(AppInfo.getSignInfo(app, "no.such.app", "SHA-1"));
    }

    @Test
    public void mediaUtilGivesTheDurationAndAFrame() {
        String path = "/data/ad/frames.mp4";
        Bitmap frame = Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // The shadow hands back the frame registered at 2,000,000 microseconds, and
        // decodeFrame(2000) is expected to find it, so its argument is taken as milliseconds.
        ShadowMediaMetadataRetriever.addFrame(path, 2_000_000L, frame);
        MediaUtil media = MediaUtil.getInstance();
        media.setSource(path);
        // The duration comes back as the stored metadata string, "5000", not as a number.
        assertEquals("5000", media.getFileLength());
        assertTrue(frame.sameAs(media.decodeFrame(2000)));
    }

    @Test
    public void waitEndsOnWakeUpOrAfterTheTimeout() throws Exception {
        SyncTool sync = new SyncTool();
        new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            // This wakeUp comes about 300 ms in, so the 20-second wait that follows must end well
            // under 10 seconds.
            sync.wakeUp();
        }).start();
        long start = System.nanoTime();
        sync.waitSeconds(20);
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(10));

        start = System.nanoTime();
        // No wakeUp is pending now, so a one-second wait must last at least 900 ms, which leaves
        // room for timer slack.
        sync.waitSeconds(1);
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(900));
    }
}
