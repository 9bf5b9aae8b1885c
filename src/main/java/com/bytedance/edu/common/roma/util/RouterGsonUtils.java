/*
 * Builds one shared Gson instance whose reads of Boolean, Integer and Long values, boxed or
 * primitive, are lenient. Each adapter first flattens the JSON element to a string with
 * toPlainString and then parses that string, falling back instead of throwing. Integers and longs
 * try an exact parse, then a decimal parse rounded by adding 0.5, and finally 0. fromJson and
 * toJson wrap the shared instance and return null whenever Gson throws.
 */
package com.bytedance.edu.common.roma.util;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Support port types: int,long,bool
 */
public class RouterGsonUtils {

    /**
     * Built once in the static block and reused by fromJson and toJson. Only deserialization is
     * customized, so writing these types uses Gson's defaults.
     */
    private static final Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        BooleanAdapter booleanAdapter = new BooleanAdapter();
        builder.registerTypeAdapter(Boolean.class, booleanAdapter);
        // Both the wrapper and the primitive class are registered because Gson matches adapters by
        // exact type; without this, a primitive field would bypass the adapter.
        builder.registerTypeAdapter(boolean.class, booleanAdapter);
        IntegerAdapter integerAdapter = new IntegerAdapter();
        builder.registerTypeAdapter(Integer.class, integerAdapter);
        builder.registerTypeAdapter(int.class, integerAdapter);
        LongAdapter longAdapter = new LongAdapter();
        builder.registerTypeAdapter(Long.class, longAdapter);
        builder.registerTypeAdapter(long.class, longAdapter);
        gson = builder.create();
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        MethodCollector.i(36391);
        T result;
        try {
            // Any failure, such as malformed JSON, is printed to stderr and becomes a null result
            // instead of propagating.
            result = gson.fromJson(json, classOfT);
        } catch(Exception e) {
            e.printStackTrace();
            // o also runs on this early return, so every i still has a matching o.
            MethodCollector.o(36391);
            return null;
        }
        MethodCollector.o(36391);
        return result;
    }

    public static String toJson(Object src) {
        MethodCollector.i(36483);
        String result;
        try {
            // Unlike fromJson, a failure here returns null without printing anything.
            result = gson.toJson(src);
        } catch(Exception e) {
            MethodCollector.o(36483);
            return null;
        }
        MethodCollector.o(36483);
        return result;
    }

    private static class BooleanAdapter implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext deserializationContext) throws JsonParseException {
            return toBoolean(jsonElement, type, deserializationContext);
        }

        public Boolean toBoolean(JsonElement jsonElement, Type type, JsonDeserializationContext deserializationContext) throws JsonParseException {
            String stringValue = RouterGsonUtils.toPlainString(jsonElement);
            // Only "1" or a case-insensitive "true" gives true. "0", "1.0", "yes", a missing
            // element ("") and JSON null ("null") all give false.
            return "1".equals(stringValue) || "true".equalsIgnoreCase(stringValue);
        }
    }

    private static class IntegerAdapter implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext deserializationContext) throws JsonParseException {
            return toInteger(jsonElement, type, deserializationContext);
        }

        /**
         * Examples: "12" gives 12, "12.6" gives 13, and "-2.6" gives -2 because -2.1 truncates
         * toward zero. "abc" and {} both give 0.
         */
        public Integer toInteger(JsonElement jsonElement, Type type, JsonDeserializationContext deserializationContext) throws JsonParseException {
            String stringValue = RouterGsonUtils.toPlainString(jsonElement);
            return RouterGsonUtils.parseIntOrZero(stringValue);
        }
    }

    private static class LongAdapter implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext deserializationContext) throws JsonParseException {
            return toLong(jsonElement, type, deserializationContext);
        }

        public Long toLong(JsonElement jsonElement, Type type, JsonDeserializationContext deserializationContext) throws JsonParseException {
            String stringValue = RouterGsonUtils.toPlainString(jsonElement);
            return RouterGsonUtils.parseLongOrZero(stringValue);
        }
    }

    public static String toPlainString(JsonElement element) {
        MethodCollector.i(36502);
        if(element == null) {
            MethodCollector.o(36502);
            // A null element becomes the empty string, which every parser here maps to its
            // fallback value.
            return "";
        }
        if(element instanceof JsonPrimitive) {
            String value = element.getAsString(); // raw json string without quotes like "
            MethodCollector.o(36502);
            return value;
        }
        // Objects, arrays and JsonNull are not JsonPrimitive, so they come out as their JSON text,
        // which then fails to parse as a number.
        String value = element.toString();
        MethodCollector.o(36502);
        return value;
    }

    public static long parseLongOrZero(String v) {
        MethodCollector.i(36612);
        long result = parseLongWithFallback(v, 0L);
        MethodCollector.o(36612);
        return result;
    }

    private static long parseLongWithFallback(String v, long defaultValue) {
        MethodCollector.i(36700);
        long result;
        try {
            result = Long.parseLong(v);
        } catch(Throwable e) {
            // Handles text that Long.parseLong rejects: "7.4" becomes (long)7.9 = 7, and a value
            // too large for long saturates at Long.MAX_VALUE in the cast.
            long rounded = (long)(parseDoubleWithFallback(v, defaultValue) + 0.5);
            MethodCollector.o(36700);
            return rounded;
        }
        MethodCollector.o(36700);
        return result;
    }

    private static double parseDoubleWithFallback(String v, double defaultValue) {
        MethodCollector.i(36805);
        double result;
        try {
            // Throwable is caught so that a null argument, which throws NullPointerException here,
            // also yields the default.
            result = Double.parseDouble(v);
        } catch(Throwable e) {
            MethodCollector.o(36805);
            return defaultValue;
        }
        MethodCollector.o(36805);
        return result;
    }

    public static int parseIntOrZero(String v) {
        MethodCollector.i(36820);
        int result = parseIntWithFallback(v, 0);
        MethodCollector.o(36820);
        return result;
    }

    private static int parseIntWithFallback(String v, int defaultValue) {
        MethodCollector.i(36928);
        int result;
        try {
            result = Integer.parseInt(v);
        } catch(Throwable e) {
            // "abc" ends as roundToInt(0.0) = 0, while "3000000000" is too large for int, so the
            // cast clamps it to Integer.MAX_VALUE.
            int rounded = roundToInt(parseDoubleWithFallback(v, defaultValue));
            MethodCollector.o(36928);
            return rounded;
        }
        MethodCollector.o(36928);
        return result;
    }

    /**
     * Adds 0.5 and then truncates toward zero, which rounds half up only for non-negative input.
     * NaN casts to 0.
     */
    private static int roundToInt(double v) {
        return (int)(v + 0.5);
    }
}
