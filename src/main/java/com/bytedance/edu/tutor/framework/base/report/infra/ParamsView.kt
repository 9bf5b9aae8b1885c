package com.bytedance.edu.tutor.framework.base.report.infra

/**
 * Read-only map over another map: reads go to the source, so later changes there show through.
 */
class ParamsView(private val source: Map<String, Any?>) : AbstractMap<String, Any?>() {
    override val entries: Set<Map.Entry<String, Any?>>
        get() = source.entries
}
