package com.bytedance.edu.common.roma.util;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Turns a scheme model into its route URL: the path, with each field that is set as a query parameter.
 */
public class JsonUtils {
    public static final String SCHEME = "sslocal";

    /** For example, "//home/main" and {"home_index": 1} give "sslocal://home/main?home_index=1"; a path with its own scheme keeps it. */
    public static String buildRouteUrl(String path, Object model) {
        Uri.Builder builder = Uri.parse(path.contains("://") ? path : SCHEME + ":" + path).buildUpon();
        String json = model == null ? null : RouterGsonUtils.toJson(model);
        if (json != null) {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    if (!entry.getValue().isJsonNull()) {
                        builder.appendQueryParameter(entry.getKey(), RouterGsonUtils.toPlainString(entry.getValue()));
                    }
                }
            }
        }
        return builder.build().toString();
    }
}
