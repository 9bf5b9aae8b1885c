/*
 * Mutable event record holding optional string endpoints, JSON and local payloads, a target and a
 * cache flag.
 */
package com.bytedance.ies.stark.framework.bus

import java.lang.ref.WeakReference

import org.json.JSONObject

open class XEvent {

    var from: String? = null
    var to: String? = null
    var data: JSONObject? = null
    var localData : Any? = null
    /**
     * Held weakly, so the event does not by itself keep its target reachable.
     */
    var targetRef: WeakReference<in Any>? = null

    var needCache: Boolean = false
}
