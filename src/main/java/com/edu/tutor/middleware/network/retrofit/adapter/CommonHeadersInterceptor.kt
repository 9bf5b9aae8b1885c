/*
 * Adds the common headers from NetHostParamService to each outgoing request, keeping the request's
 * own headers first and appending the common ones after them.
 */
package com.edu.tutor.middleware.network.retrofit.adapter

import com.bytedance.news.common.service.manager.lookup.a_2
import com.bytedance.retrofit2.ac
import com.bytedance.retrofit2.client.b_2
import com.edu.tutor.middleware.network.NetHostParamService

class CommonHeadersInterceptor : com.bytedance.retrofit2.c.a_2 {
    override fun a(chain: com.bytedance.retrofit2.c.a_2.a_3): ac<*> {
        val request = chain.a()
        val headers = arrayListOf<b_2>().apply { request.headers?.let { addAll(it) } }
        val service = a_2.a(NetHostParamService::class) as NetHostParamService?
        service?.getCommonHeaders()?.let { it ->
            for ((key, value) in it) {
                // A header name already on the request is not replaced, so both entries end up in
                // the list; a null value stays null.
                headers.add(b_2(key, value?.toString()))
            }
        }
        val newRequest = chain.a(request.newBuilder().a(headers).a())
        return newRequest
    }
}
