// Stand-in for the maker's network base library (com.bytedance.frameworks.baselib.network): splits an address into its host part and its path, moving its query into the given map.
package com.bytedance.frameworks.baselib.network.http.util;

import android.net.Uri;
import android.util.Pair;

import java.util.Map;

public final class q {
    private q() {
    }

    public static Pair<String, String> a(String url, Map<String, String> queries) {
        Uri uri = Uri.parse(url);
        if (queries != null) {
            for (String name : uri.getQueryParameterNames()) {
                if (!queries.containsKey(name)) {
                    queries.put(name, uri.getQueryParameter(name));
                }
            }
        }
        String host = uri.getScheme() == null ? "" : uri.getScheme() + "://" + uri.getEncodedAuthority();
        String path = uri.getEncodedPath() == null ? "/" : uri.getEncodedPath();
        return new Pair<>(host, path);
    }
}
