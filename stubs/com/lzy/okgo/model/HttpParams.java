// Stand-in for OkGo's HttpParams (com.lzy.okgo.model): the form fields of a request.
package com.lzy.okgo.model;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    /**
     * This stub keeps one value per key; OkGo's urlParamsMap maps each key to a list of values.
     */
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }

    public void put(HttpParams params) {
        if (params != null) urlParamsMap.putAll(params.urlParamsMap);
    }

    /** The fields form-encoded, e.g. "a=1&b=x%2By". */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : urlParamsMap.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return urlParamsMap.toString();
    }
}
