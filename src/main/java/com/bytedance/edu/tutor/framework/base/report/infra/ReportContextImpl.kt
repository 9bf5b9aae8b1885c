/*
 * Keeps the state of one report context and serves it through the ReportContextInfo getters, so
 * the same object is both the ReportContext handle and its read view. Parameters, extras and key
 * sets are each exposed only through a getter.
 */
package com.bytedance.edu.tutor.framework.base.report.infra

import com.bytedance.edu.tutor.framework.base.report.service.ReportType
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

class ReportContextImpl(
    private val reportType: ReportType,
) : ReportContext, ReportContextInfo {

    private var pageName: String = ""
    private var pageKey: String = ""

    /**
     * Values are two-argument callbacks, not plain values, and readers reach them only through
     * paramsView, which is built over this map.
     */
    private val params: MutableMap<String, (Any?, Any?) -> Unit> = ConcurrentHashMap()
    private val paramsView: Map<String, Any?> = ParamsView(params)
    private val extras: MutableMap<String, Any?> = HashMap()

    /**
     * Built from this context the first time getExtra is called.
     */
    private val extrasLazy = lazy { ExtrasHolder(this) }
    private val extrasHolder by extrasLazy

    /**
     * The key sets are created lazily: the first access allocates an empty set, and every later
     * call returns that same instance.
     */
    private val discardKeys = lazy { HashSet<String>() }
    val discardKeysSet: HashSet<String> by discardKeys

    /**
     * Starts as CONTINUE, which getCheckStrategy returns.
     */
    private var strategy = CheckStrategy.CONTINUE
    private val ignoredKeys = lazy { HashSet<String>() }
    private val ignoredKeysSet by ignoredKeys

    private val trackedKeys = lazy { HashSet<String>() }
    private val trackedKeysSet by trackedKeys

    override fun getParams(): Map<String, Any?> {
        return paramsView
    }

    /**
     * V is erased, so this as? cast is unchecked, and a value of another type fails only where the
     * caller uses it as V.
     */
    override fun <V> getExtra(key: String): V? {
        return extrasHolder.get(key) as? V
    }

    override fun getCheckStrategy(): CheckStrategy {
        return strategy
    }

    override fun getIgnoredKeys(): Set<String> {
        return ignoredKeysSet
    }

    override fun getTrackedKeys(): Set<String> {
        return trackedKeysSet
    }

    override fun getReportType(): ReportType {
        return reportType
    }
}
