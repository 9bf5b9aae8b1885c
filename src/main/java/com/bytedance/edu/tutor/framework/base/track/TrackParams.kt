/*
 * Holds several parameter maps for a page, filled through chainable adders that return this
 * instance. Only params drops null values, through putValue. The other maps store nulls through
 * putAll, and later keys overwrite earlier ones, including duplicate keys within one pairs call.
 */
package com.bytedance.edu.tutor.framework.base.track

import com.bytedance.edu.tutor.framework.base.report.infra.ReportContext
import com.bytedance.edu.tutor.framework.base.report.service.ReportType

open class TrackParams {
    val params = HashMap<String, Any>()
    val baseParams = HashMap<String, Any?>()
    val extraParams = HashMap<String, Any?>()
    val pageParams = HashMap<String, Any?>()
    /**
     * EventBuilder.track reads this map when it merges page fields into an event.
     */
    val reportParams = HashMap<String, Any?>()
    val sessionParams = HashMap<String, Any?>()

    /**
     * Built once per instance, so each TrackParams has its own page-stay-time report context.
     */
    val reporters = listOf(
        ReportContext.create(ReportType.PageStayTimeReport)
    )

    fun addParams(map: Map<String, Any?>) = apply {
        map.forEach { (key, value) -> params.putValue(key, value) }
    }

    fun addParam(pair: Pair<String, Any?>) = apply {
        params.putValue(pair.first, pair.second)
    }

    fun addExtraPairs(vararg pairs: Pair<String, Any?>) = apply {
        extraParams.putAll(pairs.toMap())
    }

    fun addBaseParams(map: Map<String, Any?>) = apply {
        baseParams.putAll(map)
    }

    fun addExtraParams(map: Map<String, Any?>) = apply {
        extraParams.putAll(map)
    }

    fun addReportParams(map: Map<String, Any?>) = apply{
        reportParams.putAll(map)
    }

    fun addReportPairs(vararg pairs: Pair<String, Any?>) = apply{
        reportParams.putAll(pairs.toMap())
    }
}
