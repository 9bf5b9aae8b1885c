/*
 * Puts one value into a JSONObject without ever throwing: a null object is skipped, and a
 * JSONException is printed and swallowed, so the key is then just absent.
 */
package com.bytedance.bdturing.e;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static void putSafely(JSONObject jSONObject, String str, Object obj) {
        MethodCollector.i(38434);
        if (jSONObject != null) {
            try {
                jSONObject.put(str, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MethodCollector.o(38434);
    }
}
