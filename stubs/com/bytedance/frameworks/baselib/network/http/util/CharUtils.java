// Stand-in for the maker's network base library (com.bytedance.frameworks.baselib.network.http.util): splits an address into its base (scheme and host) and its path.
package com.bytedance.frameworks.baselib.network.http.util;

import android.util.Pair;

import java.util.List;

public final class CharUtils {
    private CharUtils() {
    }

    public static boolean isWhitespace(char ch) {
        return Character.isWhitespace(ch);
    }

    /** first: scheme://host[:port]; second: the path. The query's name=value pairs go to queryOut when given. */
    public static Pair<String, String> parseUrl(String url, List<Pair<String, String>> queryOut) {
        int schemeEnd = url.indexOf("://");
        int pathStart = url.indexOf('/', schemeEnd < 0 ? 0 : schemeEnd + 3);
        String base = pathStart < 0 ? url : url.substring(0, pathStart);
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        int queryStart = path.indexOf('?');
        if (queryStart >= 0) {
            if (queryOut != null) {
                for (String part : path.substring(queryStart + 1).split("&")) {
                    int equals = part.indexOf('=');
                    if (!part.isEmpty()) {
                        queryOut.add(equals < 0 ? new Pair<>(part, "") : new Pair<>(part.substring(0, equals), part.substring(equals + 1)));
                    }
                }
            }
            path = path.substring(0, queryStart);
        }
        return new Pair<>(base, path);
    }
}
