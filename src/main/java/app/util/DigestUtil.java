/*
 * Goes through EncodeUtil.hex, so the result is always 64 hex characters.
 */
package app.util;

/**
 * Digests a text as its lowercase SHA-256 hex.
 */
public class DigestUtil {
    public static String digest(String text) {
        return EncodeUtil.hex("SHA-256", text);
    }
}
