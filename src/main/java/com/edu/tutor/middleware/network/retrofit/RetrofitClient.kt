/*
 * Holds one shared client setup: initialize() sets the API host and a DefaultRetrofitProvider,
 * then start() or createService() builds the client from them once and reuses it. initialize()
 * must run first, because building calls provider!! and throws NullPointerException while provider
 * is null.
 */
package com.edu.tutor.middleware.network.retrofit

import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.retrofit2.w
import com.edu.tutor.middleware.network.MelveRenContextService

class RetrofitClient private constructor() {
    private var host: String? = null
    private var provider: RequestCallFactory? = null
    private var retrofit: w? = null

    private fun setProvider(provider: RequestCallFactory): RetrofitClient {
        this.provider = provider
        return this
    }

    private fun setHost(host: String): RetrofitClient {
        this.host = host
        return this
    }

    fun initialize() {
        val context = a_2.a(MelveRenContextService::class) as MelveRenContextService?
        val apiUrl = context?.getApiUrl() ?: ""
        // Works on the shared instance rather than this; with no context service the host is the
        // empty string.
        getInstance().setHost(apiUrl).setProvider(DefaultRetrofitProvider(listOf(), listOf(), listOf()))
    }

    /** Builds the client now, so the first request does not wait for it. */
    fun start(): RetrofitClient {
        // Once the client is built it is kept, so a later initialize() that changes host or
        // provider does not affect it.
        if (retrofit == null) {
            retrofit = provider!!.newCall(host)
        }
        return this
    }

    fun <T> createService(serviceClass: Class<T>?): T {
        if (retrofit == null) {
            retrofit = provider!!.newCall(host)
        }
        return retrofit!!.a(serviceClass)
    }

    companion object {
        fun getInstance(): RetrofitClient {
            return RetrofitClientHolderFactory.getInstance()
        }

        fun initialize(): RetrofitClient = getInstance().also { it.initialize() }
    }

    object RetrofitClientHolderFactory {

        private val instance: RetrofitClient = RetrofitClient()

        fun getInstance(): RetrofitClient {
            return instance
        }

    }
}
