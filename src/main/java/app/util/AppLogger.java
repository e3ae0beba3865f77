/*
 * A thin Logcat wrapper: log and info use the shared tag App, while debug takes its own tag.
 */
package app.util;

import android.util.Log;

public class AppLogger {
    private static final String TAG = "App";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
