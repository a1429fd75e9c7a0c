/*
 * Holds the five parts of one recorded logging call, set once in the constructor and read back
 * through the LoggingEvent getters when the call is replayed.
 */
package org.alvanex.event;

/**
 * A recorded logging call.
 */
public class LogRecord implements LoggingEvent {
    private final Level level;
    private final String loggerName;
    private final String message;
    /**
     * Stored and returned as the very array passed in, with no copy; it is null for calls that had
     * no format arguments.
     */
    private final Object[] arguments;
    private final Throwable throwable;

    public LogRecord(Level level, String loggerName, String message, Object[] arguments, Throwable throwable) {
        this.level = level;
        this.loggerName = loggerName;
        this.message = message;
        this.arguments = arguments;
        this.throwable = throwable;
    }

    @Override
    public Level getLevel() {
        return level;
    }

    @Override
    public String getLoggerName() {
        return loggerName;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Object[] getArgumentArray() {
        return arguments;
    }

    @Override
    public Throwable getThrowable() {
        return throwable;
    }
}
