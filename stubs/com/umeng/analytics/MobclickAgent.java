// Stand-in for Umeng's analytics: there is no analytics server here; the page mode is kept and logged.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
        Log.i("MobclickAgent", "page mode " + mode);
    }
}
