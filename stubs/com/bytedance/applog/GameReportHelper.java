// Stand-in for Bytedance AppLog's game events: there is no reporting server here; events are kept and logged.
package com.bytedance.applog;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GameReportHelper {
    static final List<String> events = new ArrayList<>();

    private static void report(String event) {
        events.add(event);
        Log.i(AppLog.TAG, event);
    }

    public static void onEventLogin(String method, boolean success) {
        report("login " + method + " " + success);
    }

    public static void onEventRegister(String method, boolean success) {
        report("register " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        // The id and currency arguments are dropped in this stub, unlike AppLog, which reports
        // them with the purchase.
        report("purchase " + type + " " + name + " x" + num + " " + channel + " " + success + " " + amount);
    }
}
