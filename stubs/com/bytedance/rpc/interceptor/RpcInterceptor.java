// Stand-in for the maker's RPC library (com.bytedance.rpc): hooks around each RPC call.
package com.bytedance.rpc.interceptor;

import com.bytedance.rpc.RequestModifier;
import com.bytedance.rpc.RpcError;

import java.lang.reflect.Method;
import java.util.Map;

public interface RpcInterceptor {
    boolean beforeInvoke(Class<?> serviceClass, Method method, Object[] parameters, RequestModifier modifier, String operationType);

    boolean afterInvoke(Class<?> serviceClass, Method method, Object result, ThreadLocal<?> resultReset, Map<String, String> headers, String operationType);

    void onError(Class<?> serviceClass, Method method, RpcError error, String operationType);
}
