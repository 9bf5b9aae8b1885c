/*
 * Adapts a Forest response to the Lynx service response type by forwarding the success flag, input
 * stream and the string form of r_3 to the wrapped response.
 */
package com.bytedance.lynx.service.adapter.common.resource

import com.bytedance.forest.model.p
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.zenlafen.tasm.service.g
import java.io.InputStream

class ResourceResponseAdapter(response: p) : g {
    val response: p

    init {
        MethodCollector.i(41779)
        this.response = response
        MethodCollector.o(41779)
    }

    /**
     * d and isSuccess return the same flag.
     */
    override fun d(): Boolean = isSuccess()

    fun isSuccess(): Boolean {
        return response.q_3
    }

    override fun b(): InputStream? {
        return response.g()
    }

    override fun c(): String {
        return response.r_3.toString()
    }
}
