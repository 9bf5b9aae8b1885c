/*
 * Pairs a parsed audio extra, or null, with whether it marks silence.
 */
package com.valreria.im.internal.util

import com.valreria.im.internal.audio.proto.vui.AudioExtraOuterClass.AudioExtra

data class SilentFrameResult(
    val isSilent: Boolean,
    val audioExtra: AudioExtra?
)
