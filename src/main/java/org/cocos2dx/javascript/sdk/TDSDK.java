package org.cocos2dx.javascript.sdk;

import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Event tracking through TalkingData's game analytics.
 */
public class TDSDK {

    // Reports event with the properties of a JSON object; bad JSON is printed and dropped.
    public static void track(String event, String properties) {
        try {
            JSONObject json = new JSONObject(properties);
            Map<String, Object> data = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, json.get(key));
            }
            TalkingDataGA.onEvent(event, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
