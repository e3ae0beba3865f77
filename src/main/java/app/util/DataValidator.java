/*
 * Returns true for any non-null object, even an empty string or an empty list.
 */
package app.util;

public class DataValidator {

    public static boolean isNotNull(Object data) {
        return data != null;
    }
}
