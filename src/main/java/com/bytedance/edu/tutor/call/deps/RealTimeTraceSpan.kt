package com.bytedance.edu.tutor.call.deps

import com.valreria.audio.call.tracer.TracerInfo

class RealTimeTraceSpan : TracerInfo() {
    private val spanName = "RealTimeTraceSpan"
    private val spanCategory = ""
    private val spanType = ""

    /**
     * Both name and value return empty strings with the current fields.
     */
    override val name: String
        get() = spanCategory
    override val value: String
        get() = spanType
}
