/*
 * Models one message on the flow link, marked as uplink or downlink, carrying command, channel and
 * modal enums, a sequence id, a status code and two raw byte payloads. toString decodes the data
 * payload as a protobuf uplink or downlink body only when FlowEnvironment reports it is available,
 * and otherwise prints a placeholder chosen by LinkCodecs. equals and hashCode are written by hand
 * so both byte arrays are compared and hashed by content, and the two methods stay consistent with
 * each other.
 */
package com.valreria.im.internal.network.link.service

import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.audio.proto.vui.VuiDownlink
import com.valreria.im.internal.audio.proto.vui.VuiUplink
import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.network.link.LinkCodecs
import java.util.UUID

/**
 * Unless a sequenceId is passed, each instance gets a fresh random UUID, so two messages built
 * with the same other arguments are still unequal.
 */
data class FlowLinkMessage(
    val uplink: Boolean,
    val cmd: VuiCmd.VUICMD = VuiCmd.VUICMD.UNUSED,
    val channelType: VuiCmd.ChannelType = VuiCmd.ChannelType.PUBLIC_SIGNAL,
    val modalType: VuiCmd.ModalType = VuiCmd.ModalType.AUDIO,
    val sequenceId: String = UUID.randomUUID().toString(),
    val statusCode: Long = 0,
    val data: ByteArray? = null,
    val ext: ByteArray? = null
) {
    override fun toString(): String {
        return buildString {
            append("FlowLinkMessage(cmd=$cmd, ")
            append("channelType=$channelType, ")
            append("modalType=$modalType, ")
            append("sequenceId='$sequenceId', ")
            append("statusCode=$statusCode, ")
            // The uplink flag picks which body type to parse; any parse error, including one from
            // null or malformed data, is caught by runCatching and prints as data=null.
            append(
                "data=${
                    if (FlowEnvironment.isAvailable()) {
                        runCatching {
                            if (uplink) VuiUplink.UplinkBody.parseFrom(data) else VuiDownlink.DownlinkBody.parseFrom(data)
                        }.getOrNull()?.toString()
                    } else {
                        if (LinkCodecs.isProtoEnabled())
                            "Protobuf_Byte_Array"
                        else
                            "JSON_Object"
                    }
                }"
            )
            append(")")
        }
    }

    // Byte arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FlowLinkMessage

        if (uplink != other.uplink) return false
        if (cmd != other.cmd) return false
        if (channelType != other.channelType) return false
        if (modalType != other.modalType) return false
        if (sequenceId != other.sequenceId) return false
        if (statusCode != other.statusCode) return false
        // Two null arrays count as equal, while one null and one non-null array do not.
        if (data != null) {
            if (other.data == null) return false
            if (!data.contentEquals(other.data)) return false
        } else if (other.data != null) return false
        if (ext != null) {
            if (other.ext == null) return false
            if (!ext.contentEquals(other.ext)) return false
        } else if (other.ext != null) return false

        return true
    }

    /**
     * Same 31-multiplier fold as a generated hashCode, but arrays use contentHashCode and null
     * contributes 0, so messages that are equal by content share a hash.
     */
    override fun hashCode(): Int {
        var result = uplink.hashCode()
        result = 31 * result + cmd.hashCode()
        result = 31 * result + channelType.hashCode()
        result = 31 * result + modalType.hashCode()
        result = 31 * result + sequenceId.hashCode()
        result = 31 * result + statusCode.hashCode()
        result = 31 * result + (data?.contentHashCode() ?: 0)
        result = 31 * result + (ext?.contentHashCode() ?: 0)
        return result
    }
}
