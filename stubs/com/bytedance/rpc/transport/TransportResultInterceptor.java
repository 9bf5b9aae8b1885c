// Stand-in for the maker's RPC library (com.bytedance.rpc.transport): sees each call's result.
package com.bytedance.rpc.transport;

public interface TransportResultInterceptor {
    void onTransportResult(TransportCallResult result, TransportRequest request);
}
