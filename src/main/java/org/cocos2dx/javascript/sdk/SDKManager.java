package org.cocos2dx.javascript.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

/**
 * SDK hub: the configuration, the stored data, the ad video download and the award sent to the game.
 */
public class SDKManager {
    private static final String TAG = "SDK";

    public static JSONObject cfgData;

    private static SDKManager instance;
    private final Context context;
    private final SharedPreferences prefs;

    private SDKManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("sdk", Context.MODE_PRIVATE);
    }

    // Called once by MainApplication: keeps the application and loads the SDK configuration.
    public static void init(Context context) {
        instance = new SDKManager(context);
        try (InputStream in = context.getAssets().open("config.json")) {
            cfgData = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            e.printStackTrace();
            cfgData = new JSONObject();
        }
    }

    public static SDKManager getInstance() {
        return instance;
    }

    // The JSON stored under key, {"cache":false} when nothing is stored.
    public String readData(String key) {
        return prefs.getString(key, "{\"cache\":false}");
    }

    // The index in urls of the video whose copy is stored under video_01, else the given index.
    public int storedIndex(JSONArray urls, int index) throws JSONException {
        String stored = new JSONObject(readData("video_01")).optString("url");
        for (int i = 0; i < urls.length(); i++) {
            if (urls.getString(i).equals(stored)) index = i;
        }
        return index;
    }

    // Downloads the ad video into the app's files and records the copy and its URL under video_01.
    // A config without videos gives an empty URL, and then there is nothing to fetch.
    public void downFile(String url, String fileName) {
        if (url.isEmpty()) return;
        String dir = context.getFilesDir().getAbsolutePath();
        DownloadUtil.get().download(url, dir, fileName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File dst) {
                try {
                    JSONObject ad = new JSONObject();
                    ad.put("cache", true);
                    ad.put("path", dst.getAbsolutePath());
                    ad.put("url", url);
                    prefs.edit().putString("video_01", ad.toString()).apply();
                    Log.i(TAG, "download success: " + dst);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(Exception e) {
                Log.e(TAG, "download failed: " + url, e);
            }
        });
    }

    // Hands the award to the game's script.
    public static void sendAward() {
        Cocos2dxJavascriptJavaBridge.evalString("cc.game.emit('sdk_award')");
    }

    public static void clickVideo(String id, String url) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("download_app_id", id);
            TDSDK.track("tap_download_app", properties.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
