/*
 * Formats in the default time zone and locale.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * Seconds since the epoch as month, day and time, e.g. "03-08 14:05".
     */
    public static String format(long seconds) {
        // Multiplying as a long keeps large second counts from overflowing.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
