/*
 * Holds RTC debug values; every field has a default, so it can be built without arguments.
 */
package com.bytedance.edu.tutor.debug

data class RTCDebugInfo(
    val isDebug : Boolean = false,
    val roomID: String = "",
    val appID: String = "",
    val token: String = "",
)
