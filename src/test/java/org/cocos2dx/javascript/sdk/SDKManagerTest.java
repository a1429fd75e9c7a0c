/*
 * Tests the app-level code against the application Robolectric builds from the manifest. It covers
 * MainApplication's start with the shipped config, the single video cache proxy and its file
 * naming, SDKManager.downFile storing a record only after a successful download, sendAward
 * reaching the engine bridge, and clicks and events reaching TalkingData while bad JSON is
 * dropped.
 */
package org.cocos2dx.javascript.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartsFromTheManifestWithTheShippedConfig() throws Exception {
        // Robolectric created the manifest's application class before the test, so
        // MainApplication's start has already run and logged under SDK.
        assertTrue(app instanceof MainApplication);
        assertTrue(Logs.of("SDK").contains("Application init success !"));
        // The shipped config has three entries in own.remote and, as its first reward id, the id
        // the ad tests expect.
        assertEquals(3, SDKManager.cfgData.getJSONObject("own").getJSONArray("remote").length());
        assertEquals("2000000001", SDKManager.cfgData.getJSONObject("").getJSONArray("reward").getString(0));
    }

    @Test
    public void oneProxyPerAppSeesTheGeneratedFileInItsFolder() throws Exception {
        HttpProxyCacheServer proxy = MainApplication.getProxy(app);
        // getProxy returns the same instance on every call for one app.
        assertSame(proxy, MainApplication.getProxy(app));
        String url = "http://cdn.example/ad/1001/video.mp4";
        assertFalse(proxy.isCached(url));
        // For a URL that is not cached, the proxy hands back the original URL unchanged.
        assertEquals(url, proxy.getProxyUrl(url));

        // The cache file sits in cacheDir/video-cache under the name MyFileNameGenerator gives, so
        // creating an empty file there by hand is enough for isCached to turn true and for
        // getProxyUrl to return the file path.
        File cached = new File(new File(app.getCacheDir(), "video-cache"), new MyFileNameGenerator().generate(url));
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        assertTrue(proxy.isCached(url));
        assertEquals(cached.getAbsolutePath(), proxy.getProxyUrl(url));
    }

    @Test
    public void fileNamesKeepTheTailOfLongUrlsAndHashShortOnes() {
        MyFileNameGenerator generator = new MyFileNameGenerator();
        // The expected names show three cases: a long .mp4 URL keeps its last 22 characters, a
        // short .mp4 name becomes 32 hex characters plus .mp4, and a URL without an extension
        // becomes the bare 32 hex characters.
        assertEquals("23456789abcdefghij.mp4", generator.generate("http://cdn.example/ad/0123456789abcdefghij.mp4"));
        assertEquals("2a1f28800d49717bbf88dc2c704f4390.mp4", generator.generate("a.mp4"));
        assertEquals("4923f3c2a3169ab15635c078796b4c29", generator.generate("http://cdn.example/video"));
    }

    @Test
    public void downFileRecordsOnlyASuccessfulDownload() throws Exception {
        MockWebServer server = new MockWebServer();
        // Responses are served in the order they are queued, so the first downFile meets the 404
        // and the second gets the video bytes.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        server.enqueue(new MockResponse().setBody("video bytes"));
        server.start();
        SDKManager sdk = SDKManager.getInstance();
        // Nothing is stored under video_01 yet, so readData returns its default.
        assertEquals("{\"cache\":false}", sdk.readData("video_01"));

        sdk.downFile(server.url("/gone.mp4").toString(), "gone.mp4");
        // downFile returns before the download ends, so the test polls the SDK log for the failure
        // message; Logs.await gives up after 100 tries 50 ms apart without failing.
        Logs.await(() -> Logs.of("SDK").stream().anyMatch(m -> m.startsWith("download failed")));
        // A failed download leaves video_01 at its default and leaves no file behind.
        assertEquals("{\"cache\":false}", sdk.readData("video_01"));
        assertFalse(new File(app.getFilesDir(), "gone.mp4").exists());

        sdk.downFile(server.url("/ad.mp4").toString(), "m100003.mp4");
        // Polls until the success callback has stored cache true under video_01.
        Logs.await(() -> sdk.readData("video_01").contains("true"));
        JSONObject ad = new JSONObject(sdk.readData("video_01"));
        assertTrue(ad.getBoolean("cache"));
        assertEquals(server.url("/ad.mp4").toString(), ad.getString("url"));
        // The file lands in the app's files directory under the name passed to downFile, not the
        // name in the URL.
        assertEquals(new File(app.getFilesDir(), "m100003.mp4").getAbsolutePath(), ad.getString("path"));
        assertEquals("video bytes", new String(Files.readAllBytes(new File(ad.getString("path")).toPath())));
        server.shutdown();
    }

    @Test
    public void sendAwardReachesTheEngineBridge() {
        SDKManager.sendAward();
        // In this setup each evalString call shows up as one log item under the bridge's tag.
        assertEquals(1, Logs.of("Cocos2dxJavascriptJavaBridge").size());
    }

    @Test
    public void clicksAndEventsReachTheAnalyticsAndBadJsonIsDropped() {
        SDKManager.clickVideo("100001", "http://www.example/game/1001");
        TDSDK.track("level_up", "{\"level\":3}");
        // Unparsable JSON is printed and dropped inside track, so only two events reach
        // TalkingData; each carries one property, so its map text has a single fixed form.
        TDSDK.track("broken", "{level");
        assertEquals(Arrays.asList("tap_download_app {download_app_id=100001}", "level_up {level=3}"),
                Logs.of("TalkingDataGA"));
    }
}
