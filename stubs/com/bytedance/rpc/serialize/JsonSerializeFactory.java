// Stand-in for the maker's RPC library (com.bytedance.rpc): a JSON serializer built around the app's JSON adapter.
package com.bytedance.rpc.serialize;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class JsonSerializeFactory implements e {
    private final JsonAdapter adapter;

    private JsonSerializeFactory(JsonAdapter adapter) {
        this.adapter = adapter;
    }

    public static a_2 a_2() {
        return new a_2();
    }

    @Override
    public SerializedPart serialize(Object value) {
        byte[] bytes = adapter.toJson(value).getBytes(StandardCharsets.UTF_8);
        return new SerializedPart("body", "application/json; charset=utf-8", bytes, null);
    }

    @Override
    public Object deserialize(String body, Type type) {
        return adapter.fromJson(body, type);
    }

    public static class a_2 {
        private JsonAdapter adapter;

        private a_2() {
        }

        public a_2 a(JsonAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public JsonSerializeFactory a() {
            return new JsonSerializeFactory(adapter);
        }
    }
}
