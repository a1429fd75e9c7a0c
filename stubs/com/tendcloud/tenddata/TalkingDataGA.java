// Stand-in for TalkingData's game analytics: there is no analytics server here, so events are kept and logged.
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {
    static final List<String> events = new ArrayList<>();

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        String event = eventId + " " + eventData;
        events.add(event);
        Log.i("TalkingDataGA", event);
    }
}
