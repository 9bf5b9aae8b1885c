/*
 * Extends the event holder with a second nullable map of extras.
 */
package com.bytedance.ies.lynx.lynx_adapter.wrapper

open class ExtraEventWrapper: EventWrapper() {
    var extras: Map<String, Any?>? = null
}
