/*
 * Sets up the RPC layer once, inside the object's init block: it reads the API URL and common
 * headers from services looked up by class, registers the app context and host settings, then a
 * Gson-based serializer and two built-in interceptors, and last any interceptors that
 * NetInterceptorService supplies. A service the lookup does not return leaves its part out, or
 * leaves the URL empty.
 */
package com.edu.tutor.middleware.network.init

import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.rpc.a.c_2
import com.bytedance.rpc.log.LogLevel
import com.bytedance.rpc.n
import com.bytedance.rpc.serialize.JsonSerializeFactory
import com.bytedance.rpc.serialize.e
import com.bytedance.rpc.transport.k
import com.edu.tutor.middleware.network.NetHostParamService
import com.edu.tutor.middleware.network.NetInterceptorService
import com.edu.tutor.middleware.network.MelveRenContextService
import com.edu.tutor.middleware.network.gson.GsonJsonAdapter
import com.edu.tutor.middleware.network.interceptor.CoroutineRpcInterceptor
import com.edu.tutor.middleware.network.interceptor.RpcAnalyticsInterceptor

/**
 * 网络组件初始化器
 */
object NetworkInitializer {

  /**
   * Has no body; calling it only touches the object, and that first access runs the init block,
   * which never runs again.
   */
  fun start() {}

  init {
    // 先设置日志级别
    n.a(LogLevel.NONE)
    val builder = n.b()
    // The cast allows null, so when no context service is found apiUrl falls back to the empty
    // string.
    val context = a_2.a(MelveRenContextService::class) as MelveRenContextService?
    val apiUrl = context?.getApiUrl() ?: ""

    // RPC 基础初始化
    val hostBuilder = builder.a(apiUrl).apply {
      val hostParamService = a_2.a(NetHostParamService::class) as NetHostParamService?
      hostParamService?.getCommonHeaders()?.let {
        for ((key, value) in it) {
          a(key, value?.toString())
        }
      }
    }
    // hostBuilder.a() is called only after the apply block has added every common header, so all
    // of them are included here.
    n.a(AppContext.application, hostBuilder.a())
    // 全局依赖注入
    n.a(JsonSerializeFactory.a_2().a(GsonJsonAdapter()).a() as e)
    // 添加 Rpc 数据加全局拦截器
    n.a(RpcAnalyticsInterceptor() as k)
    // 协程增强
    n.a(CoroutineRpcInterceptor() as c_2)

    // 全局拦截器注入
    val interceptorService = a_2.a(NetInterceptorService::class) as NetInterceptorService?
    interceptorService?.apply {
      getRpcInvokeInterceptors()?.let {
        for (interceptor in it) {
          n.a(interceptor)
        }
      }
      getRpcInterceptors()?.let {
        for (interceptor in it) {
          n.a(interceptor)
        }
      }
      getTransportReqInterceptors()?.let {
        for (interceptor in it) {
          n.a(interceptor)
        }
      }
      getTransportResultInterceptors()?.let {
        for (interceptor in it) {
          n.a(interceptor)
        }
      }
    }

  }
}
