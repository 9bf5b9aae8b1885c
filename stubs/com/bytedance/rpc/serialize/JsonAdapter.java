// Stand-in for the maker's RPC library (com.bytedance.rpc): the JSON engine the app hands to the serializer.
package com.bytedance.rpc.serialize;

import java.lang.reflect.Type;

public interface JsonAdapter {
    String toJson(Object value);

    Object fromJson(String json, Type type);
}
