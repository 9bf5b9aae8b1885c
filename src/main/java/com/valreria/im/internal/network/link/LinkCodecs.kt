/*
 * Converts FlowLinkMessage objects to and from wire bytes using the VuiDownlink and VuiUplink
 * proto messages, either as binary protobuf or as protobuf JSON. getCodec picks one codec once,
 * based on isProtoEnabled, and caches it; because that flag is always true, callers get
 * PROTO_CODEC. Both decoders read a DownlinkMessage and mark the result with uplink = false. Both
 * encoders build an UplinkMessage, try to parse message.data as an UplinkBody, and copy ext into
 * customSignalPacket only when it is non-empty.
 */
package com.valreria.im.internal.network.link

import com.google.protobuf.ByteString
import com.valreria.im.internal.audio.proto.json.fromJson
import com.valreria.im.internal.audio.proto.json.toJson
import com.valreria.im.internal.audio.proto.vui.VuiDownlink
import com.valreria.im.internal.audio.proto.vui.VuiUplink
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.link.service.FlowLinkMessage

object LinkCodecs {

    /**
     * Always evaluates to true, so CODEC_LAZY never picks the JSON branch.
     */
    private val PROTO_ENABLED_LAZY = lazy {
        true
    }

    /**
     * Evaluated on the first getCodec call, after the object's initializer has run. That is why
     * PROTO_CODEC, declared further down, is already assigned here; an eager val in this spot
     * would read it before assignment.
     */
    private val CODEC_LAZY = lazy {
        when (isProtoEnabled()) {
            true -> PROTO_CODEC
            else -> JSON_CODEC
        }
    }

    val PROTO_CODEC: MessageCodec = object : MessageCodec {
        override fun decode(data: ByteArray): FlowLinkMessage? {
            // On a parse failure the error is logged and decode returns null instead of throwing.
            val message = runCatching {
                VuiDownlink.DownlinkMessage.parseFrom(data)
            }.onFailure {
                FlowLinkLogger.logError("[PB_RESOLVER]", "Decode $data failed.")
                FlowLinkLogger.logException("[PB_RESOLVER]", it.message, it)
            }.getOrNull() ?: return null
            return FlowLinkMessage(
                uplink = false,
                cmd = message.cmd,
                channelType = message.channelType,
                modalType = message.modalType,
                sequenceId = message.sequenceId,
                statusCode = message.statusCode,
                data = message.downlinkBody?.toByteArray(),
                ext = message.customSignalPacket.toByteArray()
            )
        }

        override fun encode(message: FlowLinkMessage): ByteArray {
            val rawMsg = VuiUplink.UplinkMessage.newBuilder().apply {
                cmd = message.cmd
                channelType = message.channelType
                modalType = message.modalType
                sequenceId = message.sequenceId
                // If data does not parse as an UplinkBody, the failure is logged and uplinkBody
                // stays unset. The header fields are still encoded.
                runCatching { VuiUplink.UplinkBody.parseFrom(message.data) }.onFailure {
                    FlowLinkLogger.logError("[PB_RESOLVER]", "Encode $message failed.")
                    FlowLinkLogger.logException("[PB_RESOLVER]", it.message, it)
                }.getOrNull()?.let { uplinkBody = it }

                // A null or empty ext leaves customSignalPacket at its proto default.
                if (message.ext != null && message.ext.isNotEmpty()) {
                    customSignalPacket = ByteString.copyFrom(message.ext)
                }
            }.build()
            return rawMsg.toByteArray()
        }
    }

    val JSON_CODEC: MessageCodec = object : MessageCodec {
        // There is no runCatching here, unlike PROTO_CODEC, so any exception from fromJson or
        // build reaches the caller.
        override fun decode(data: ByteArray): FlowLinkMessage {
            val message = VuiDownlink.DownlinkMessage.newBuilder()
                .fromJson(data.toString(Charsets.UTF_8)).build()
            return FlowLinkMessage(
                uplink = false,
                cmd = message.cmd,
                channelType = message.channelType,
                modalType = message.modalType,
                sequenceId = message.sequenceId,
                statusCode = message.statusCode,
                data = message.downlinkBody?.toByteArray(),
                ext = message.customSignalPacket.toByteArray()
            )
        }

        override fun encode(message: FlowLinkMessage): ByteArray {
            // The result of toJson is nullable. A null becomes "", so encode then returns an empty
            // byte array.
            val json = VuiUplink.UplinkMessage.newBuilder().apply {
                cmd = message.cmd
                channelType = message.channelType
                modalType = message.modalType
                sequenceId = message.sequenceId
                runCatching {
                    VuiUplink.UplinkBody.parseFrom(message.data)
                }.onFailure {
                    FlowLinkLogger.logError("[JSON_RESOLVER]", "Encode $message failed.")
                    FlowLinkLogger.logException("[JSON_RESOLVER]", it.message, it)
                }.getOrNull()?.let { uplinkBody = it }
                if (message.ext != null && message.ext.isNotEmpty()) {
                    customSignalPacket = ByteString.copyFrom(message.ext)
                }
            }.toJson() ?: ""
            return json.toByteArray(Charsets.UTF_8)
        }
    }

    fun isProtoEnabled(): Boolean = PROTO_ENABLED_LAZY.value

    fun getCodec(): MessageCodec = CODEC_LAZY.value
}
