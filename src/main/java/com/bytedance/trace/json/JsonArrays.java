/*
 * Returns the array stored under wrapper_array_data, or null when the object is null or that key
 * is absent or not an array; each return closes the i call with a matching o.
 */
package com.bytedance.trace.json;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrays {
    public static JSONArray getWrapperArray(JSONObject object) {
        MethodCollector.i(29957);
        if (object == null) {
            MethodCollector.o(29957);
            return null;
        }
        JSONArray array = object.optJSONArray("wrapper_array_data");
        if (array == null) {
            MethodCollector.o(29957);
            return null;
        }
        MethodCollector.o(29957);
        return array;
    }
}
