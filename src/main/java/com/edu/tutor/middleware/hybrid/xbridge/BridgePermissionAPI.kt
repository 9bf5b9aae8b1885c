/*
 * Declares one call that takes a full url, a header map and an i body and returns a b_2 of String.
 * XBridgeAuthRegistrar obtains it through getRetrofitService and calls execute on the result.
 */
package com.edu.tutor.middleware.hybrid.xbridge

import com.bytedance.retrofit2.b.ag
import com.bytedance.retrofit2.b.m
import com.bytedance.retrofit2.b.t
import com.bytedance.retrofit2.mime.i

interface BridgePermissionAPI {
    @t
    fun doPost(
        @ag url: String,
        @m headers: Map<String, String>,
        @com.bytedance.retrofit2.b.b_2 body: i
    ): com.bytedance.retrofit2.b_2<String>
}
