// Stand-in for the maker's RPC library (com.bytedance.rpc.transport): told when a response has been read to its end.
package com.bytedance.rpc.transport;

public interface TransportCallback {
    void onFinish();
}
