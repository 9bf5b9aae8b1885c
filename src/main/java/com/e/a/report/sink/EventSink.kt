/*
 * Receives each finished event name with its merged parameter map.
 */
package com.e.a.report.sink

public interface EventSink {

    public fun onEvent(event: String, params: Map<String, Any?>)

}
