// Stand-in for the maker's RPC library (com.bytedance.rpc): the serialization formats an RPC method can name.
package com.bytedance.rpc.serialize;

public enum SerializeType {
    JSON
}
