/*
 * Holds one process-wide Context; init stores it, and each later call replaces it.
 */
package com.valvirex.sdk.utils;

import java.nio.charset.StandardCharsets;

/**
 * 把显示名（常含汉字）转成 UTF-8 字节的十六进制串，放进 URL 不必再转义；云端按同样规则还原
 */
public final class CharacterUtils {

    /**
     * Turns text into upper-case hex of its UTF-8 bytes, two digits per byte.
     */
    private CharacterUtils() {
    }

    public static String toChineseHex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            // Negative bytes still print as two digits; for example "中" is the bytes E4 B8 AD,
            // giving "E4B8AD". Empty text gives "".
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
