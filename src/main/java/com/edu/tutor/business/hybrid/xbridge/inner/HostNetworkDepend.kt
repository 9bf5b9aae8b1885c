/*
 * Supplies the bridge with common request parameters and with a client factory. getAPIParams gives
 * AppLog.a a fresh ordered map and returns it. createRetrofit builds a client for the base URL
 * from DefaultRetrofitProvider with no extra interceptors, converters or call adapters. It wraps
 * that client so the bridge can create service interfaces through it.
 */
package com.edu.tutor.business.hybrid.xbridge.inner

import com.bytedance.applog.AppLog
import com.bytedance.bdinstall.Level
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.retrofit2.w
import com.bytedance.sdk.xbridge.cn.runtime.depend.IHostNetworkDepend
import com.bytedance.sdk.xbridge.cn.runtime.depend.XIRetrofit
import com.edu.tutor.middleware.network.retrofit.DefaultRetrofitProvider

class HostNetworkDepend : IHostNetworkDepend {

    override fun getAPIParams(): Map<String, Any> {
        // A new LinkedHashMap per call keeps insertion order, and callers never share one map.
        val commonParams = linkedMapOf<String, Any>()
        AppLog.a(AppContext.getContext(), commonParams, true, Level.L1)
        return commonParams
    }

    override fun createRetrofit(baseUrl: String, enableCommonParams: Boolean): XIRetrofit {
        // enableCommonParams is not consulted; every call builds a new provider and client.
        val retrofit = DefaultRetrofitProvider(
            mInterceptors = emptyList(),
            mConverterFactories = emptyList(),
            mCallAdapterFactories = emptyList()
        ).newCall(baseUrl)
        return RetrofitWrapper(retrofit)
    }

    private class RetrofitWrapper(private val retrofit: w) : XIRetrofit {

        override fun <T : Any> create(service: Class<T>): T {
            // Service creation is delegated to the wrapped w instance.
            return retrofit.a(service)
        }

    }
}
