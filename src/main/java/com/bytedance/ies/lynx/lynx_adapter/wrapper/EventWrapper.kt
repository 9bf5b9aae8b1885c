/*
 * Mutable holder that pairs an event name with an optional parameter map; both start null.
 */
package com.bytedance.ies.lynx.lynx_adapter.wrapper

open class EventWrapper {
    var eventName: String? = null
    var params: Map<String, Any?>? = null
}
