/*
 * Turns a possibly null string into a non-null one and leaves other values as they are.
 */
package app.base.core.util;

public class StringUtil {

    /**
     * Null becomes "".
     */
    public static String convertNN(String text) {
        return text == null ? "" : text;
    }
}
