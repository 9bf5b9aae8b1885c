// Stand-in for the maker's RPC library (com.bytedance.rpc): the serializer the RPC layer uses for request and response bodies.
package com.bytedance.rpc.serialize;

import java.lang.reflect.Type;

public interface e {
    SerializedPart serialize(Object value);

    Object deserialize(String body, Type type);
}
