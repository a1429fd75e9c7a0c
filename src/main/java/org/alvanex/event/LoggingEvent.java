package org.alvanex.event;

/**
 * One logging call, kept so that it can be replayed on another logger.
 */
public interface LoggingEvent {
    enum Level { DEBUG, INFO, WARN, ERROR }

    Level getLevel();

    String getLoggerName();

    String getMessage();

    Object[] getArgumentArray();

    Throwable getThrowable();
}
