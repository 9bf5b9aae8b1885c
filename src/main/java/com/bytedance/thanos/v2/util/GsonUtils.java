/*
 * Shared Gson instances and small helpers for streaming JSON. There is one compact and one
 * pretty-printing Gson, and a writer factory tied to the compact one. The remaining helpers write
 * a named string map or a named string list into an object that is already open on the writer.
 */
package com.bytedance.thanos.v2.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class GsonUtils {

    public static final Gson NORMAL_GSON = new Gson();
    public static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();

    public static String toPrettyFormatJson(Object object) {
        return PRETTY_GSON.toJson(object);
    }

    public static String toJsonString(Object object) {
        return NORMAL_GSON.toJson(object);
    }

    public static JsonWriter newJsonWriter(Writer writer) throws IOException {
        return NORMAL_GSON.newJsonWriter(writer);
    }

    /**
     * Flushes before closing and swallows any error, so it can be called from cleanup paths
     * without its own try block.
     */
    public static void closeJsonWriter(JsonWriter jsonWriter) {
        try {
            jsonWriter.flush();
            jsonWriter.close();
        } catch (Throwable ignore) {
        }
    }

    /**
     * The writer must be inside an open object, since a name is written first; the writer is left
     * open so the caller can add more fields.
     */
    public static void writeMapToJsonWriterNoClose(JsonWriter writer, String key,
                                                   Map<String, String> params) throws IOException {
        writer.name(key);
        writer.beginObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            writer.name(entry.getKey());
            writer.value(entry.getValue());
        }
        writer.endObject();
    }

    public static void writeListToJsonWriterNoClose(JsonWriter writer, String key,
                                                    List<String> params) throws IOException {
        writer.name(key);
        writer.beginArray();
        for (String param : params) {
            writer.value(param);
        }
        writer.endArray();
    }

}
