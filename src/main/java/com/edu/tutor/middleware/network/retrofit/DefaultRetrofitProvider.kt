/*
 * Builds a new client for a given host on each newCall by merging the constructor's lists with a
 * fixed set of extras: a common-headers interceptor, a Gson converter that carries an enum type
 * adapter, and three call adapter factories. The stored lists are only copied, never changed, so
 * repeated calls do not pile up duplicate extras.
 */
package com.edu.tutor.middleware.network.retrofit

import com.bytedance.retrofit2.c_2
import com.bytedance.retrofit2.f
import com.bytedance.retrofit2.w
import com.bytedance.ttnet.utils.RetrofitUtils
import com.edu.tutor.middleware.network.retrofit.adapter.CommonHeadersInterceptor
import com.edu.tutor.middleware.network.retrofit.adapter.DefaultCallAdapterFactory
import com.edu.tutor.middleware.network.retrofit.adapter.DeferredCallAdapterFactory
import com.edu.tutor.middleware.network.retrofit.adapter.ErrorWrapperCallAdapterFactory
import com.edu.tutor.middleware.network.retrofit.adapter.GsonConverterFactory
import com.edu.tutor.middleware.network.gson.RpcEnumTypeAdapterFactory

open class DefaultRetrofitProvider(
    mInterceptors: List<com.bytedance.retrofit2.c.a_2>,
    mConverterFactories: List<f.a_2>,
    mCallAdapterFactories: List<c_2.a_2>
) : RequestCallFactory {

    private val interceptors: List<com.bytedance.retrofit2.c.a_2>
    private val converterFactories: List<f.a_2>
    private val callAdapterFactories: List<c_2.a_2>

    /**
     * The constructor takes these lists as plain parameters, so they are kept here as private
     * fields for later newCall invocations.
     */
    init {
        interceptors = mInterceptors
        converterFactories = mConverterFactories
        callAdapterFactories = mCallAdapterFactories
    }

    override fun newCall(host: String?): w {
        val typeAdapterFactory = RpcEnumTypeAdapterFactory()
        // Caller-supplied entries keep their order ahead of the added ones; with two given call
        // adapter factories, Default, Deferred and ErrorWrapper land at positions 2, 3 and 4.
        val interceptorFactories = ArrayList(interceptors)
        interceptorFactories.add(CommonHeadersInterceptor())
        val converterFactories = ArrayList(converterFactories)
        converterFactories.add(GsonConverterFactory.createWithAdapters(typeAdapterFactory))
        val callAdapterFactories = ArrayList(callAdapterFactories)
        callAdapterFactories.add(DefaultCallAdapterFactory.create())
        callAdapterFactories.add(DeferredCallAdapterFactory.create())
        callAdapterFactories.add(ErrorWrapperCallAdapterFactory.create())
        return RetrofitUtils.createRetrofit(
            interceptorFactories,
            converterFactories,
            callAdapterFactories,
            null,
            host
        )
    }
}
