/*
 * Both methods take a useSse flag, a url, a query map, a header list and options on each call, and
 * return a call typed to the mime body, not a parsed model.
 */
package com.edu.tutor.middleware.network.sse

import com.bytedance.retrofit2.b.a_2
import com.bytedance.retrofit2.b.aa
import com.bytedance.retrofit2.b.ae
import com.bytedance.retrofit2.b.ag
import com.bytedance.retrofit2.b.b_2
import com.bytedance.retrofit2.b.d
import com.bytedance.retrofit2.b.h
import com.bytedance.retrofit2.b.l
import com.bytedance.retrofit2.b.t
import com.bytedance.retrofit2.mime.h as Body
import com.bytedance.ttnet.b.e

/**
 * The event-stream calls of SSENet: the answer's body is handed on open, to be read line by line.
 */
interface ISSEApi {
    @ae
    @h
    fun doGetSSE(
        @a_2 useSse: Boolean,
        @ag url: String,
        @aa queryMap: Map<String, @JvmSuppressWildcards Any>,
        @l headers: List<com.bytedance.retrofit2.client.b_2>,
        @d options: e
    ): com.bytedance.retrofit2.b_2<Body>

    /**
     * Adds a nullable body to doGetSSE's parameters.
     */
    @ae
    @t
    fun doPostSSE(
        @a_2 useSse: Boolean,
        @ag url: String,
        @aa queryMap: Map<String, @JvmSuppressWildcards Any>,
        @b_2 body: Any?,
        @l headers: List<com.bytedance.retrofit2.client.b_2>,
        @d options: e
    ): com.bytedance.retrofit2.b_2<Body>
}
