/*
 * Forwards messages to android.util.Log at error, debug or info level, but only while enabled is
 * true. The formatted overloads call String.format only when logging is on, so disabled calls skip
 * that work.
 */
package com.evvemex.bsdk.camera;

import android.util.Log;

/**
 * The SDK's log: printf-style messages to android.util.Log, written only while enabled.
 */
public final class Logger {
    /**
     * Public and mutable, and false by default, so nothing is logged until some code sets it to
     * true.
     */
    public static boolean enabled = false;

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void error(String tag, String format, Object... args) {
        if (enabled) {
            Log.e(tag, String.format(format, args));
        }
    }

    public static void error(String tag, Throwable throwable) {
        if (enabled) {
            // String.valueOf turns a null message into "null", so exceptions without a message
            // still log with their stack trace.
            Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void debug(String tag, String format, Object... args) {
        if (enabled) {
            Log.d(tag, String.format(format, args));
        }
    }

    public static void log(String tag, String format, Object... args) {
        if (enabled) {
            Log.i(tag, String.format(format, args));
        }
    }
}
