/*
 * Starts crash reporting with the application context, the APP_ID constant and the debug flag
 * false.
 */
package org.cocos2dx.javascript.sdk;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Crash reporting through Bugly.
 */
public class BuglySDK {
    private static final String APP_ID = "";

    public static void init(Context context) {
        CrashReport.initCrashReport(context.getApplicationContext(), APP_ID, false);
    }
}
