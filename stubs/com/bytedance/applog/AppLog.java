// Stand-in for Bytedance AppLog: there is no reporting server here; the start and the session are kept and logged.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    static final String TAG = "AppLog";
    static InitConfig config;

    public static void init(Context context, InitConfig config) {
        AppLog.config = config;
        Log.i(TAG, "init " + context.getPackageName() + " app " + config.appId + " auto start " + config.autoStart);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }
}
