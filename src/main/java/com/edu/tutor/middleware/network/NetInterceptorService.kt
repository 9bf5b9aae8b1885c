/*
 * An IService contract that only declares the four lists; the implementation decides what each one
 * holds.
 */
package com.edu.tutor.middleware.network

import com.bytedance.news.common.service.manager.IService
import com.bytedance.rpc.interceptor.RpcInterceptor
import com.bytedance.rpc.interceptor.RpcInvokeInterceptor
import com.bytedance.rpc.transport.TransportRequestInterceptor
import com.bytedance.rpc.transport.TransportResultInterceptor

/**
 * The interceptors NetworkInitializer registers with the RPC layer, one list for each stage.
 */
interface NetInterceptorService : IService {
    /**
     * All four return types are nullable, so an implementation may answer null instead of an empty
     * list.
     */
    fun getTransportReqInterceptors(): List<TransportRequestInterceptor>?
    fun getTransportResultInterceptors(): List<TransportResultInterceptor>?
    fun getRpcInterceptors(): List<RpcInterceptor>?
    fun getRpcInvokeInterceptors(): List<RpcInvokeInterceptor>?
}
