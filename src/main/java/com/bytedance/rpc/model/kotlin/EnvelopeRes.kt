/*
 * Result of one pushed message: its ID plus one result entry per receiving device, read and
 * written through Gson keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EnvelopeRes (
    /** 推送消息下各个设备的推送结果 */
    @SerializedName("ReceiverResults")
    var receiverResults: MutableList<PushReceiverRes>,
    /** 推送消息ID */
    @SerializedName("MessageID")
    var messageID: String,
) : Serializable
