package com.valreria.im.internal.rtcsdk

import com.valreria.im.internal.util.TaggedLogger

/**
 * Logger tagged for the RTC sdk.
 */
object FlowRtcSdk : TaggedLogger() {
    /**
     * Fixed tag handed to TaggedLogger for all RTC sdk logs from this object.
     */
    override fun getTag(): String {
        return "FlowRTC"
    }
}
