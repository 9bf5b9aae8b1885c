// Stand-in for the maker's JSON helper (com.bytedance.f.a.a.a): parses JSON text into the given type with Gson.
package com.bytedance.f.a.a.a;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class b_2 {
    private static final Gson GSON = new Gson();

    public static <T> T a(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
