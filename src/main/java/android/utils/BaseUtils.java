/*
 * String helpers that tolerate null: empty means null or zero length, and toStr falls back to a
 * default only for null.
 */
package android.utils;

/**
 * 字符串的小工具
 */
public final class BaseUtils {

    private BaseUtils() {
    }

    public static boolean isEmpty(String s) {
        // Whitespace counts as content: isEmpty(" ") is false.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** value 为 null 时取 dflt */
    public static String toStr(Object value, String dflt) {
        return value == null ? dflt : value.toString();
    }
}
