/*
 * Null-safe emptiness check: true for null or zero-length text.
 */
package sg.bigo.ads.util;

public final class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
