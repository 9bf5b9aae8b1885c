// Stand-in for the maker's RPC library (com.bytedance.rpc): an invoke interceptor registered through the app's interceptor service.
package com.bytedance.rpc.interceptor;

import com.bytedance.rpc.a.c_2;

public interface RpcInvokeInterceptor extends c_2 {
}
