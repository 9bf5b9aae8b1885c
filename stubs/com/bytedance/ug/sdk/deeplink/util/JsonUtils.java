// Stand-in for the deep-link SDK (com.bytedance.ug.sdk.deeplink.util): JSON helpers.
package com.bytedance.ug.sdk.deeplink.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /** Puts the value, dropping it where JSON refuses it (a NaN, or a null key). */
    public static void putSafe(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
