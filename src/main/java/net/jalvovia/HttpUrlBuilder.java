/*
 * Appends query parameters to a URL without encoding keys or values.
 */
package net.jalvovia;

import java.util.Map;

/**
 * 在地址后追加查询参数；没有参数时原样返回
 */
public final class HttpUrlBuilder {

    private HttpUrlBuilder() {
    }

    public static String build(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder result = new StringBuilder(url);
        // An existing "?" makes the first new pair use "&". For example "a?k=v" with x=1 gives
        // "a?k=v&x=1", and "a" with x=1, y=2 gives "a?x=1&y=2". Pair order follows the map's
        // iteration.
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> param : params.entrySet()) {
            result.append(separator).append(param.getKey()).append('=').append(param.getValue());
            separator = '&';
        }
        return result.toString();
    }
}
