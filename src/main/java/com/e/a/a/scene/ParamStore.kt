/*
 * Keeps report parameters in concurrent maps, one global and one per business type, and removes
 * reserved keys from caller maps.
 */
package com.e.a.a.scene

import com.e.a.a.filter.ReservedKeys
import java.util.concurrent.ConcurrentHashMap

object ParamStore {

    private val globalParams = ConcurrentHashMap<String, Any?>()

    /**
     * The same map typed as read-only, so readers see later changes instead of a copy.
     */
    private val globalParamsView = globalParams as Map<String, Any?>

    private val bizTypeParams = ConcurrentHashMap<String, ConcurrentHashMap<String, Any?>>()

    fun getGlobalParams(): Map<String, Any?> = globalParamsView

    /**
     * Returns a snapshot copy, or an empty map for an unknown business type.
     */
    fun getBizParams(bizType: String): Map<String, Any?> =
        bizTypeParams[bizType]?.run { HashMap(this) } ?: emptyMap()

    /**
     * 清除内部的保留字段
     */
    fun filterParams(originalMap: Map<String, Any?>): Map<String, Any?> = originalMap.filter {
        !ReservedKeys.isReservedKey(it.key)
    }
}
