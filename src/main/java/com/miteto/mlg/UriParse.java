/*
 * Pulls name/value pairs out of the part of an address that follows a marker. The one-argument
 * form uses "?" and "=". When the marker is absent it returns null rather than an empty map.
 */
package com.miteto.mlg;

import java.util.HashMap;
import java.util.Map;

/**
 * 取地址里的请求参数
 */
public class UriParse {

    public static Map<String, String> getRequestParams(String url) {
        return getRequestParams(url, "?", "=");
    }

    /**
     * @param querySign 参数开始的标记
     * @param valueSign 名与值之间的标记
     * @return 没有参数时为 null
     */
    public static Map<String, String> getRequestParams(String url, String querySign, String valueSign) {
        int start = url.indexOf(querySign);
        if (start < 0) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Only the text after the first marker is split on '&'. For example, "p?x=1&y=&z&=v" gives
        // {x="1", y=""}: "z" has no '=' and "=v" has an empty name, so both are dropped.
        for (String pair : url.substring(start + querySign.length()).split("&")) {
            int eq = pair.indexOf(valueSign);
            if (eq > 0) {
                // Duplicate names keep the last value. Values are not URL-decoded, and the value
                // is everything after the first valueSign.
                params.put(pair.substring(0, eq), pair.substring(eq + valueSign.length()));
            }
        }
        return params;
    }
}
