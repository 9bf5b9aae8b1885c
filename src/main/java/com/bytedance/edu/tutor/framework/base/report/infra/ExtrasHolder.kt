package com.bytedance.edu.tutor.framework.base.report.infra

/**
 * Extra values kept for one report context, looked up by key.
 */
class ExtrasHolder(val context: ReportContextInfo) {
    private val values = HashMap<String, Any?>()

    fun get(key: String): Any? = values[key]
}
