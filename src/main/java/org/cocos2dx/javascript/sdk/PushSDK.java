/*
 * The callback passed to registration only writes the outcome to the Android log under tag SDK:
 * the device id at info level on success, the error code and message at error level on failure.
 * Nothing is retried, and the device id is not passed on.
 */
package org.cocos2dx.javascript.sdk;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.sync.CloudPushService;

/**
 * Registers the device with Alibaba's push service.
 */
public class PushSDK {

    public static void init(Context context) {
        CloudPushService.register(context, new CloudPushService.Callback() {
            @Override
            public void onSuccess(String deviceId) {
                Log.i("SDK", "push register success, device: " + deviceId);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("SDK", "push register failed: " + errorCode + " " + errorMessage);
            }
        });
    }
}
