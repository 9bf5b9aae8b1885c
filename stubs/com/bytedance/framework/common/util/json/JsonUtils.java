// Stand-in for the maker's JSON helper (com.bytedance.framework.common.util.json): hands on to Gson.
package com.bytedance.framework.common.util.json;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
