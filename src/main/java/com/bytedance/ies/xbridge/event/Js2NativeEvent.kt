/*
 * Holds an event's name with its optional readable-map parameters, compared by value.
 */
package com.bytedance.ies.xbridge.event

import com.bytedance.ies.xbridge.XReadableMap

data class Js2NativeEvent(val eventName: String, val params: XReadableMap?)
