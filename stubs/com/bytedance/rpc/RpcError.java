// Stand-in for the maker's RPC library (com.bytedance.rpc): the failure handed to RpcInterceptor.onError.
package com.bytedance.rpc;

public class RpcError {
    public final RpcException exception;

    public RpcError(RpcException exception) {
        this.exception = exception;
    }
}
