// Stand-in for the maker's RPC library (com.bytedance.rpc): string helpers of the transport layer.
package com.bytedance.rpc.util;

import java.util.Map;

public final class StringUtils {
    public static final byte[] EMPTY_BYTES = new byte[0];

    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /** Fills "{name}" placeholders of the host from the queries, dropping used ones when asked. */
    public static String resolveHost(String host, Map<String, String> queries, boolean removeUsed) {
        if (host == null) {
            return "";
        }
        String result = host;
        for (String key : queries.keySet().toArray(new String[0])) {
            String placeholder = "{" + key + "}";
            if (result.contains(placeholder)) {
                result = result.replace(placeholder, queries.get(key));
                if (removeUsed) {
                    queries.remove(key);
                }
            }
        }
        return result;
    }

    /** Joins host and path with one slash; a path that is a whole address stands alone. */
    public static String buildUrl(String path, String host) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://") || isEmpty(host)) {
            return path;
        }
        boolean hostSlash = host.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (hostSlash && pathSlash) {
            return host + path.substring(1);
        }
        return hostSlash || pathSlash || path.isEmpty() ? host + path : host + "/" + path;
    }
}
