/*
 * Holds immutable engine settings; both identifiers default to empty strings and forceUpdate
 * defaults to false.
 */
package com.valreria.im.internal.rtcsdk.engine

data class FlowRtcServiceEngineConfig(
    val appId: String = "",
    val businessId: String = "",
    val forceUpdate: Boolean = false
)
