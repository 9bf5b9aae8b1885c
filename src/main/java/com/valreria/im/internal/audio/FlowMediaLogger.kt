/*
 * Tagged logger for the audio code that reports one fixed tag.
 */
package com.valreria.im.internal.audio

import com.valreria.im.internal.util.TaggedLogger

internal object FlowMediaLogger : TaggedLogger() {
    override fun getTag(): String
        = TAG

    private val TAG: String = "FlowMediaLogger"
}
