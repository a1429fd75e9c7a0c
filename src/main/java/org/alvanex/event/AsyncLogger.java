/*
 * Turns each Logger call into one LogRecord and adds it to the queue given at construction, which
 * the caller owns and later replays. The record carries the level the method stands for, the
 * DelegatingLogger's current name, the unformatted message, an argument array or null, and a
 * throwable or null. Nothing is formatted or written here.
 */
package org.alvanex.event;

import org.alvanex.DelegatingLogger;
import org.alvanex.Logger;

import java.util.Queue;

/**
 * Records each call of a logger that has no delegate yet, one LogRecord in the queue per call.
 */
public class AsyncLogger implements Logger {
    private final DelegatingLogger logger;
    private final Queue<LogRecord> queue;

    public AsyncLogger(DelegatingLogger logger, Queue<LogRecord> queue) {
        this.logger = logger;
        this.queue = queue;
    }

    private void record(LoggingEvent.Level level, String msg, Object[] args, Throwable t) {
        // The name is read from the DelegatingLogger at each call rather than kept, so every
        // record carries the name the logger has at that moment.
        queue.add(new LogRecord(level, logger.getName(), msg, args, t));
    }

    @Override
    public void debug(String msg) {
        record(LoggingEvent.Level.DEBUG, msg, null, null);
    }

    @Override
    public void info(String msg) {
        record(LoggingEvent.Level.INFO, msg, null, null);
    }

    @Override
    public void warn(String msg) {
        record(LoggingEvent.Level.WARN, msg, null, null);
    }

    @Override
    public void warn(String format, Object arg) {
        // The pattern stays unformatted and the argument travels in a fresh one-element array, so
        // a replay can fill the {} later.
        record(LoggingEvent.Level.WARN, format, new Object[]{arg}, null);
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        record(LoggingEvent.Level.WARN, format, new Object[]{arg1, arg2}, null);
    }

    @Override
    public void error(String msg) {
        record(LoggingEvent.Level.ERROR, msg, null, null);
    }

    @Override
    public void error(String msg, Throwable t) {
        // The throwable gets its own field while the argument array stays null, so a replay sees
        // no format arguments.
        record(LoggingEvent.Level.ERROR, msg, null, t);
    }
}
