/*
 * Pairs an optional parsed AudioExtra protobuf message with an optional string extra.
 */
package com.valreria.im.internal.rtcsdk.impl

import com.valreria.im.internal.audio.proto.vui.AudioExtraOuterClass

internal data class AudioExtraCache(
    val audioExtra: AudioExtraOuterClass.AudioExtra?,
    val extra: String?
)
