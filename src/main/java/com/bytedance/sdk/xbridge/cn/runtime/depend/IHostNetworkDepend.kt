/*
 * Declares how the host supplies common request parameters and builds an XIRetrofit per domain;
 * createRetrofit is marked for worker threads, so keep it off the main thread.
 */
package com.bytedance.sdk.xbridge.cn.runtime.depend

import androidx.annotation.Keep
import androidx.annotation.WorkerThread

@Keep
interface IHostNetworkDepend {
    /**
     * 请求公参，默认返回 null
     */
    fun getAPIParams() : Map<String, Any>? = null

    /**
     * 创建XIRetrofit实例
     * @param domain Retrofit域名
     *
     * @return XIRetrofit实例
     */
    @WorkerThread
    fun createRetrofit(domain: String, isUploadFile: Boolean = false) : XIRetrofit
}
