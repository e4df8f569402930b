/*
 * Filters android.util.Log calls by a per-tag minimum level held in one shared static map. Classes
 * register their tag's level in a static initializer, and each method writes only when that level
 * is at or below the method's own level.
 */
package com.garlero.utils.logging;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs per tag: a message is written when the tag's level is not above the message's level.
 */
public class Logger {

    public static final Integer errorLevel = Log.ERROR;
    public static final Integer warnLevel = Log.WARN;
    public static final Integer infoLevel = Log.INFO;
    public static final Integer debugLevel = Log.DEBUG;
    public static final Integer verboseLevel = Log.VERBOSE;

    /**
     * The level of a tag that was never registered.
     */
    public static final Integer DEFAULT_LEVEL = verboseLevel;

    public static final Map<String, Integer> tagLevels = new HashMap<>(5);

    public static int getLevel(String tag) {
        // Example: Log.WARN is 5, Log.ERROR is 6 and Log.DEBUG is 3, so a tag at warnLevel passes
        // error (5 <= 6) but not debug (5 <= 3 fails). A tag that was never registered gets
        // verbose, which is 2, and logs everything.
        return tagLevels.containsKey(tag) ? tagLevels.get(tag)
                : DEFAULT_LEVEL;
    }

    public static void error(String tag, String message) {
        if (Logger.getLevel(tag) <= errorLevel)
            Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (Logger.getLevel(tag) <= errorLevel)
            Log.e(tag, message, throwable);
    }

    public static void warn(String tag, String message) {
        if (Logger.getLevel(tag) <= warnLevel)
            Log.w(tag, message);
    }

    public static void debug(String tag, String message) {
        if (Logger.getLevel(tag) <= debugLevel)
            Log.d(tag, message);
    }

    public static void verbose(String tag, String message) {
        if (Logger.getLevel(tag) <= verboseLevel)
            Log.v(tag, message);
    }
}
