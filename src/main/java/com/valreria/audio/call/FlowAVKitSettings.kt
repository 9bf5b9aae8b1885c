/*
 * Carries the kit-wide settings that initialize takes from FlowAVKitDepend.settings.
 * FlowAVKit.settings returns them, and the controller reads dumpConfig.isRealtimeCallDumpEnable to
 * decide whether to install DumpPlugin.
 */
package com.valreria.audio.call

data class FlowAVKitSettings(
    val enableNetTransportCompress: Boolean,
    val bitRate: Int,
    val dumpConfig: DumpConfig,
    val samiBlockedUplinkEvents: List<String>,
    val doraSn: String,
    val rtosVersionCode: String,
    val packageType: String,
    val samiFrontierQuicEnable: String,
    val enableSamiProcessor: Boolean,
    val debugInfo: DebugConfig?,
    val commonNetworkParams: Map<String, String>,
    val isEnableSyncRealtimeCall: Boolean,
    val isRecordeThreadOptEnable: Boolean,
    val audioRealtimeCallTtsSampleRate: Int,
    val realtimeCallRTCPlayerCacheCount: Int
)
