/*
 * Every Logger call has an empty body, so a holder of this logger can call any method and nothing
 * is written or kept.
 */
package org.alvanex;

/**
 * A logger that drops every call.
 */
public final class NopLogger implements Logger {
    /**
     * The private constructor leaves this field as the only instance, shared by all callers.
     */
    public static final NopLogger INSTANCE = new NopLogger();

    private NopLogger() {
    }

    @Override
    public void debug(String msg) {
    }

    @Override
    public void info(String msg) {
    }

    @Override
    public void warn(String msg) {
    }

    @Override
    public void warn(String format, Object arg) {
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
    }

    @Override
    public void error(String msg) {
    }

    @Override
    public void error(String msg, Throwable t) {
    }
}
