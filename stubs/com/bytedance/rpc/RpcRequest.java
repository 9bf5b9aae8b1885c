// Stand-in for the maker's RPC library (com.bytedance.rpc): one call made through an RPC proxy.
package com.bytedance.rpc;

import java.lang.reflect.Method;

public class RpcRequest {
    public final Class<?> serviceClass;
    public final Method method;

    public RpcRequest(Class<?> serviceClass, Method method) {
        this.serviceClass = serviceClass;
        this.method = method;
    }
}
