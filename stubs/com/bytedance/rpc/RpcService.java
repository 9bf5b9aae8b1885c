// Stand-in for the maker's RPC library (com.bytedance.rpc): hands out the proxy of an RPC interface.
package com.bytedance.rpc;

public final class RpcService {
    private RpcService() {
    }

    public static <T> T getProxy(Class<T> service) {
        return n.a(service);
    }
}
