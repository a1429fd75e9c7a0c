/*
 * Tests the logger layer. A DelegatingLogger without a delegate and without the no-op fallback
 * queues each call as a LogRecord; once a delegate is set, direct calls go straight to it and a
 * queued event is replayed through it. With the fallback nothing is queued. The Android logger
 * fills {} in order, appends the stack trace of a trailing throwable that no {} took, and leaves
 * out DEBUG.
 */
package org.alvanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.alvanex.android.AndroidLoggerFactory;
import org.alvanex.event.LogRecord;
import org.alvanex.event.LoggingEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    /** A delegate that also takes whole events. */
    public interface EventLogger extends Logger {
        /**
         * Proxy.newProxyInstance needs an interface, and this one adds log(LoggingEvent) so the
         * test can see whether logEvent hands the delegate the whole event.
         */
        void log(LoggingEvent event);
    }

    @Test
    public void withoutDelegateCallsAreRecordedThenGoToTheDelegate() {
        Queue<LogRecord> queue = new ArrayDeque<>();
        // The false third argument turns off the no-op fallback, so calls made before setDelegate
        // land in the queue.
        DelegatingLogger logger = new DelegatingLogger("ads", queue, false);
        logger.warn("a {} {}", "b", 3);
        logger.error("failed", new IllegalStateException());
        assertEquals(2, queue.size());
        LogRecord first = queue.peek();
        assertEquals(LoggingEvent.Level.WARN, first.getLevel());
        assertEquals("ads", first.getLoggerName());
        assertEquals("a {} {}", first.getMessage());
        // The record keeps the pattern unformatted and the arguments exactly as passed, including
        // the Integer 3.
        assertArrayEquals(new Object[]{"b", 3}, first.getArgumentArray());

        List<String> calls = new ArrayList<>();
        logger.setDelegate((Logger) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EventLogger.class}, (proxy, method, args) -> {
                    // The handler logs the method name with its first argument, taking an event's
                    // message, so "info direct" and "log a {} {}" can be told apart.
                    Object arg = args[0] instanceof LoggingEvent ? ((LoggingEvent) args[0]).getMessage() : args[0];
                    calls.add(method.getName() + " " + arg);
                    return null;
                }));
        logger.info("direct");
        // Replaying the polled WARN record reaches the delegate's log method with the whole event;
        // the ERROR record is still queued, hence size 1.
        logger.logEvent(queue.poll());
        assertEquals(Arrays.asList("info direct", "log a {} {}"), calls);
        assertEquals(1, queue.size());
    }

    @Test
    public void withNopFallbackNothingIsRecorded() {
        Queue<LogRecord> queue = new ArrayDeque<>();
        new DelegatingLogger("ads", queue, true).warn("dropped");
        assertTrue(queue.isEmpty());
    }

    @Test
    public void androidLoggerFormatsAndKeepsToTheLoggableLevel() {
        Logger logger = AndroidLoggerFactory.getLogger("Ads");
        logger.warn("a {} c", "b");
        // 3 fills the only {}, which leaves the exception unused, so its stack trace follows the
        // message after a newline.
        logger.warn("{} left", 3, new IllegalStateException("late"));
        // Here the exception is the only argument and a {} takes it, so it appears through its
        // toString and no stack trace is added.
        logger.warn("cause: {}", new IllegalStateException("taken"));
        logger.error("failed", new IllegalArgumentException("bad"));
        // DEBUG falls below the loggable level for this tag, so four entries are expected, not
        // five.
        logger.debug("below the level");

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Ads");
        assertEquals(4, items.size());
        assertEquals("a b c", items.get(0).msg);
        assertTrue(items.get(1).msg.startsWith("3 left\njava.lang.IllegalStateException: late"));
        assertEquals("cause: java.lang.IllegalStateException: taken", items.get(2).msg);
        assertEquals(Log.ERROR, items.get(3).type);
        assertTrue(items.get(3).msg.startsWith("failed\njava.lang.IllegalArgumentException: bad"));
    }
}
