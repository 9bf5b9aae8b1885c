// Stand-in for the maker's RPC library (com.bytedance.rpc.transport): sees each request before it is sent.
package com.bytedance.rpc.transport;

public interface TransportRequestInterceptor {
    void onTransportRequest(TransportRequest request);
}
