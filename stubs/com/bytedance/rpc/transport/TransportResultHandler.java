// Stand-in for the maker's RPC library (com.bytedance.rpc.transport): receives the outcome of an enqueued request.
package com.bytedance.rpc.transport;

public interface TransportResultHandler {
    void onSuccess(TransportResponse response);

    void onError(Throwable error);
}
