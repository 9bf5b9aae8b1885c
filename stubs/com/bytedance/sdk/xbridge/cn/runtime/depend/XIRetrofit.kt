// Stand-in for the maker's JS bridge SDK (com.bytedance.sdk.xbridge.cn.runtime.depend): the retrofit that the network dependency creates, which makes API services.
package com.bytedance.sdk.xbridge.cn.runtime.depend

interface XIRetrofit {
    fun <T : Any> create(service: Class<T>): T
}
