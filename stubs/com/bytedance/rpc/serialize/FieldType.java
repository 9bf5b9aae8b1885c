// Stand-in for the maker's RPC library (com.bytedance.rpc): the kinds of a serialized model field.
package com.bytedance.rpc.serialize;

public final class FieldType {
    private FieldType() {
    }
}
