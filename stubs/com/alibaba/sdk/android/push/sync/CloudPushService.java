// Stand-in for Alibaba's push service: there is no push server here. Registering gives this device an id
// of its own, kept for the process, and calls back with it.
package com.alibaba.sdk.android.push.sync;

import android.content.Context;

import java.util.UUID;

public class CloudPushService {
    private static String deviceId;

    public interface Callback {
        void onSuccess(String deviceId);

        void onFailed(String errorCode, String errorMessage);
    }

    public static void register(Context context, Callback callback) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceId);
    }
}
