/*
 * Serializes a timestamp, a message and an optional string map into a JSONObject, returning null
 * if org.json rejects a value.
 */
package com.bytedance.trace.json;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TraceEvent2 {
    private long timestamp;
    private String message;
    private Map<String, String> fields;

    public JSONObject toJson() {
        MethodCollector.i(29958);
        try {
            JSONObject json = new JSONObject();
            json.put("timestamp", this.timestamp);
            json.put("message", this.message);
            // The fields key is left out entirely when the map is null or empty, rather than
            // written as an empty object.
            if (this.fields != null && this.fields.size() > 0) {
                json.put("fields", new JSONObject(this.fields));
            }
            MethodCollector.o(29958);
            return json;
        } catch (JSONException e) {
            MethodCollector.o(29958);
            return null;
        }
    }
}
