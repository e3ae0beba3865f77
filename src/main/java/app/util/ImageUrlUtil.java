/*
 * Null reads as an empty string and outer whitespace is trimmed; format does no more than that.
 */
package app.util;

/**
 * Text and image addresses as the server sends them, made fit to show.
 */
public class ImageUrlUtil {

    public static String sanitize(String text) {
        return text == null ? "" : text.trim();
    }

    public static String format(String text) {
        return sanitize(text);
    }

    /**
     * A path without a scheme is taken as relative to the server.
     */
    public static String getUrl(String path) {
        String url = sanitize(path);
        // For example, " /img/a.png " goes to getRealApiStr as "/img/a.png", while empty text and
        // any text containing "://" come back only trimmed.
        return url.isEmpty() || url.contains("://") ? url : ApiHelper.getRealApiStr(url);
    }
}
