// Stand-in for the maker's RPC library (com.bytedance.rpc): one serialized piece of a request body.
package com.bytedance.rpc.serialize;

public class SerializedPart {
    public final String name;
    public final String mimeType;
    public final byte[] bytes;
    public final String fileName;

    public SerializedPart(String name, String mimeType, byte[] bytes, String fileName) {
        this.name = name;
        this.mimeType = mimeType;
        this.bytes = bytes;
        this.fileName = fileName;
    }
}
