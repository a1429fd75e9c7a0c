/*
 * Four message levels, with WARN also taking one or two format arguments and ERROR a throwable.
 */
package org.alvanex;

/**
 * The logging calls of this library.
 */
public interface Logger {
    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void warn(String format, Object arg);

    void warn(String format, Object arg1, Object arg2);

    void error(String msg);

    void error(String msg, Throwable t);
}
