/*
 * Wraps a Forest request operation as a Lynx service request and converts its result into a
 * ResourceResponseAdapter when asked.
 */
package com.bytedance.lynx.service.adapter.common.resource

import com.bytedance.forest.model.m
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.zenlafen.tasm.service.f

class ResourceRequestAdapter(requestOperation: m) : f {
    private val requestOperation: m
    /**
     * Returns null when a() yields no response; the MethodCollector i and o calls are paired on
     * both exit paths.
     */
    fun getResponse(): ResourceResponseAdapter? {
        MethodCollector.i(41987)
        val forestResponse = requestOperation.a()
        forestResponse?.let {
            return ResourceResponseAdapter(it).also {
                MethodCollector.o(41987)
            }
        }
        MethodCollector.o(41987)
        return null
    }

    init {
        MethodCollector.i(41875)
        this.requestOperation = requestOperation
        MethodCollector.o(41875)
    }
}
