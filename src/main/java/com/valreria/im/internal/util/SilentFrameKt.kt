/*
 * Decodes and encodes the AudioExtra protobuf carried with audio frames. parseSilentFrame turns a
 * frame buffer into a SilentFrameResult and logs the leading bytes when parsing fails.
 * encodeAudioExtra builds the message from JSON and wraps its serialized bytes.
 */
package com.valreria.im.internal.util

import com.valreria.im.internal.audio.proto.json.fromJson
import com.valreria.im.internal.audio.proto.vui.AudioExtraOuterClass.AudioExtra
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import java.nio.ByteBuffer

private const val TAG = "SilentFrameKtx"

internal fun ByteBuffer?.parseSilentFrame(sourceSize: Int): SilentFrameResult {
    val audioExtra = this?.let { buffer ->
        runCatching {
            val audioExtra: AudioExtra = AudioExtra.parseFrom(buffer)
            return@runCatching audioExtra
        }.onFailure {
            // Logs at most sourceSize bytes, read from index 0 regardless of where parsing
            // stopped.
            val bytes = buffer.readBytesLimited(sourceSize)
            FlowLinkLogger.logError(TAG, "Resolve audio extra failed, source: ${bytes.toDebugString()}")
            FlowLinkLogger.logException(TAG, it.message, it)
        }.getOrNull()
    }

    // A null buffer or a failed parse gives isSilent false with a null audioExtra.
    return SilentFrameResult(
        isSilent = audioExtra != null && (audioExtra.silent == true),
        audioExtra = audioExtra
    )
}

internal fun encodeAudioExtra(extraJson: String?): ByteBuffer {
    val extra = when {
        // Null or blank JSON yields a zero-length buffer without touching the builder.
        extraJson.isNullOrBlank() -> ByteArray(0)
        else -> AudioExtra.newBuilder().fromJson(extraJson).build().toByteArray()
    }

    // The wrapped buffer starts at position 0 with its limit at the encoded length.
    return ByteBuffer.wrap(extra)
}
