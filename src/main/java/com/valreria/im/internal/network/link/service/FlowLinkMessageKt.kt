/*
 * Extension functions that move data between protobuf uplink messages and FlowLinkMessage.
 * toFlowLinkMessage serializes the uplink body into data and the custom signal packet into ext,
 * and the other functions read those same two fields back.
 */
package com.valreria.im.internal.network.link.service

import com.valreria.im.internal.audio.ability.CustomSignalModel
import com.valreria.im.internal.audio.proto.vui.VuiUplink
import com.valreria.im.internal.serialize.json.GsonHolder
import com.valreria.im.internal.delegate.FlowEnvironment

/**
 * statusCode is not set here and stays 0.
 */
fun VuiUplink.UplinkMessage.toFlowLinkMessage(): FlowLinkMessage {
    return FlowLinkMessage(
        uplink = true,
        cmd = cmd,
        channelType = channelType,
        modalType = modalType,
        sequenceId = sequenceId,
        data = uplinkBody.toByteArray(),
        ext = customSignalPacket.toByteArray(),
    )
}

/**
 * Throws if data cannot be parsed as an UplinkBody.
 */
fun FlowLinkMessage.toSwitchSceneUplinkBody(): VuiUplink.SwitchSceneUplinkBody {
    return VuiUplink.UplinkBody.parseFrom(data).switchSceneUplinkBody
}

fun FlowLinkMessage.toCommonSignalUplinkBody(): VuiUplink.CommonSignalUplinkBody {
    return VuiUplink.UplinkBody.parseFrom(data).commonSignalUplinkBody
}

/**
 * A null or empty ext returns null without calling Gson, and any decode failure also returns null,
 * logged only when FlowEnvironment is available.
 */
fun FlowLinkMessage.decodeCustomSignalPacket(): CustomSignalModel? {
    return try {
        ext?.decodeToString()?.takeIf { it.isNotEmpty() }?.let {
            GsonHolder.fromJson(it, CustomSignalModel::class.java)
        }
    } catch (e: Throwable) {
        if (FlowEnvironment.isAvailable())
            FlowLinkLogger.logException("FlowLinkMessage", "decodeSamiCustomSignalPacket err", e)
        null
    }
}
