// Stand-in for the maker's JSON helper (com.bytedance.framework.json.gson.utils): hands on to Gson.
package com.bytedance.framework.json.gson.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
