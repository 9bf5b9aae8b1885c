// Stand-in for the maker's RPC library (com.bytedance.rpc): an RPC invocation handed to invoke interceptors; d holds the call's arguments.
package com.bytedance.rpc;

import java.lang.reflect.Method;

public class l extends RpcRequest {
    public final Object[] d;

    public l(Class<?> serviceClass, Method method, Object[] d) {
        super(serviceClass, method);
        this.d = d;
    }
}
