package net.grandcentrix.tray.util;

import android.util.Log;

/**
 * Static wrapper over android.util.Log. A message is written only when its priority constant is at
 * least sLevel.
 */
public class Logger {

    /**
     * Log priorities rise from VERBOSE to ASSERT, so the default ERROR lets only e through.
     * setLevel(Log.INFO) enables i, w, wtf and e while d and v stay silent. Log.ASSERT silences
     * every method.
     */
    private static int sLevel = Log.ERROR;

    public static void d(final String tag, final String msg) {
        if (Log.DEBUG >= sLevel) {
            Log.d(tag, msg);
        }
    }

    public static void e(final String tag, final String msg) {
        if (Log.ERROR >= sLevel) {
            Log.e(tag, msg);
        }
    }

    public static void e(final String tag, final String msg, final Throwable tr) {
        if (Log.ERROR >= sLevel) {
            Log.e(tag, msg, tr);
        }
    }

    public static int getLevel() {
        return sLevel;
    }

    public static void i(final String tag, final String msg) {
        if (Log.INFO >= sLevel) {
            Log.i(tag, msg);
        }
    }

    public static void i(final String tag, final String msg, final Throwable tr) {
        if (Log.INFO >= sLevel) {
            Log.i(tag, msg, tr);
        }
    }

    /**
     * Sets the level of log messages which are logged.
     *
     * @param level constants of {@link android.util.Log} class.
     */
    public static void setLevel(final int level) {
        // Static and process-wide, so the change applies to every caller at once.
        sLevel = level;
    }

    public static void v(final String tag, final String msg) {
        if (Log.VERBOSE >= sLevel) {
            Log.v(tag, msg);
        }
    }

    public static void w(final String tag, final String msg) {
        if (Log.WARN >= sLevel) {
            Log.w(tag, msg);
        }
    }

    public static void w(final String tag, final String msg, final Throwable tr) {
        if (Log.WARN >= sLevel) {
            Log.w(tag, msg, tr);
        }
    }

    /**
     * What a Terrible Failure: Report a condition that should never happen.
     * Only logged when the level is {@link android.util.Log#WARN} or lower.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void wtf(final String tag, final String msg) {
        // wtf is gated by WARN rather than ERROR, so at the default level it is not logged.
        if (Log.WARN >= sLevel) {
            Log.wtf(tag, msg);
        }
    }

    /**
     * What a Terrible Failure: Report a condition that should never happen.
     * Only logged when the level is {@link android.util.Log#WARN} or lower.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void wtf(final String tag, final String msg, final Throwable tr) {
        if (Log.WARN >= sLevel) {
            Log.wtf(tag, msg, tr);
        }
    }

}
