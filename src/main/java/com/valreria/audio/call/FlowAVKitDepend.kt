package com.valreria.audio.call

interface FlowAVKitDepend {

    /**
     * Read once per FlowAVKit.initialize call and kept from then on.
     */
    val settings: FlowAVKitSettings

    val isDebugEnabled: Boolean

    val ssoToken: String?

    val debugConfig: AecOptConfig

    val dumpConfig: AudioCallEnvironment

    val sessionConfig: SceneModel

    fun getNetworkParam(key: String, default: String): String

    /**
     * True while playback goes to a headset rather than the loudspeaker.
     */
    fun isEarphoneOn(): Boolean
}
