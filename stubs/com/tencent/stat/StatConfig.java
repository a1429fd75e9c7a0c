// Stand-in for Tencent's stats SDK: there is no stats server here; the setting is kept and logged.
package com.tencent.stat;

import android.util.Log;

public class StatConfig {
    static boolean debugEnable;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
        Log.i("StatConfig", "debug " + enable);
    }
}
