/*
 * Supplies a TracerInfo whose name() returns spanCategory and whose value() returns spanType; both
 * are fixed at construction.
 */
package com.bytedance.edu.tutor.call.deps

import com.valreria.audio.call.tracer.TracerInfo

class RealTimeTraceSpan : TracerInfo() {
    private val spanName = "RealTimeTraceSpan"
    private val spanCategory = ""
    private val spanType = ""

    override fun name(): String = spanCategory
    override fun value(): String = spanType
}
