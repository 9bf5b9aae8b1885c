/*
 * Holds the two debug values carried in FlowAVKitSettings.debugInfo.
 */
package com.valreria.audio.call

data class DebugConfig(
    val larkSSOToken: String,
    val lunaVipMode: String
)
