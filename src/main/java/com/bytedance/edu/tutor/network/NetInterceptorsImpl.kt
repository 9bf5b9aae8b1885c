/*
 * Tells the network middleware which interceptors to install: LoginInvalidInterceptor for
 * transport results and TimeoutInterceptor for RPC calls, with null for the other two kinds. Each
 * call returns a new list with a fresh instance. The login throttle is still shared across
 * instances because its timestamp lives in the companion object.
 */
package com.bytedance.edu.tutor.network

import com.bytedance.rpc.interceptor.RpcInterceptor
import com.bytedance.rpc.interceptor.RpcInvokeInterceptor
import com.bytedance.rpc.transport.TransportRequestInterceptor
import com.bytedance.rpc.transport.TransportResultInterceptor
import com.edu.tutor.middleware.network.NetInterceptorService

class NetInterceptorsImpl: NetInterceptorService {
    override fun getTransportReqInterceptors(): List<TransportRequestInterceptor>? {
        return null
    }

    override fun getTransportResultInterceptors(): List<TransportResultInterceptor>? {
        return arrayListOf(LoginInvalidInterceptor())
    }

    override fun getRpcInterceptors(): List<RpcInterceptor>? {
        return arrayListOf(TimeoutInterceptor())
    }

    override fun getRpcInvokeInterceptors(): List<RpcInvokeInterceptor>? {
        return null
    }
}
