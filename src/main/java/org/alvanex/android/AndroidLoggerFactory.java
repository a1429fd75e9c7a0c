package org.alvanex.android;

import org.alvanex.Logger;

/**
 * Makes the loggers that write to Android's log.
 */
public final class AndroidLoggerFactory {
    private AndroidLoggerFactory() {
    }

    public static Logger getLogger(String tag) {
        return new AndroidLogger(tag);
    }
}
