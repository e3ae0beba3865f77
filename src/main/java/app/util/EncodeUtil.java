/*
 * Both the MD5 and the SHA-256 hex come from hex, giving 32 and 64 characters.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodes a text as its lowercase MD5 hex, the form of tracking event ids and signs.
 */
public class EncodeUtil {
    public static String encode(String text) {
        return hex("MD5", text);
    }

    /** Lowercase hex of the named digest of the UTF-8 text. */
    static String hex(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            // The b & 0xff drops the sign and %02x pads to two digits, so byte -1 gives ff and
            // byte 10 gives 0a.
            for (byte b : hash) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5 and SHA-256, so these callers never reach this.
            throw new IllegalStateException(e);
        }
    }
}
