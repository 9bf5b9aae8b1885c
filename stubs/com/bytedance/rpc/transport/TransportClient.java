// Stand-in for the maker's RPC library (com.bytedance.rpc.transport): sends a built request over the network.
package com.bytedance.rpc.transport;

public interface TransportClient {
    void enqueue(TransportRequest request, TransportResultHandler handler) throws Exception;

    TransportResponse execute(TransportRequest request) throws Exception;

    void cancel(int requestId);
}
