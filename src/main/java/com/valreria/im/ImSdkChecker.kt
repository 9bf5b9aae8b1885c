package com.valreria.im

/**
 * Whether the IM SDK that the audio kit runs on has been set up.
 */
object ImSdkChecker {
    fun isAvailable(): Boolean = FlowSdk.isInitialized()
}
