// Stand-in for Tencent's stats SDK: there is no stats server here; the application is kept and logged.
package com.tencent.stat;

import android.app.Application;
import android.util.Log;

public class StatService {
    static Application application;

    public static void registerActivityLifecycleCallbacks(Application app) {
        application = app;
        Log.i("StatService", "registered " + app.getPackageName());
    }
}
