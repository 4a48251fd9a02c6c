/*
 * Each severity has a tag-and-message method. Only error also takes a Throwable, so the other
 * levels log text alone.
 */
package com.pribelix.android.sdk.internal.log;

/**
 * A log destination registered with Logger.
 */
public interface CommonLogger {
    void error(String tag, String message);

    void error(String tag, String message, Throwable e);

    void info(String tag, String message);

    void debug(String tag, String message);

    void warning(String tag, String message);

    void verbose(String tag, String message);
}
