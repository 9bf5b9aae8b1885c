/*
 * Result of fetching one message: its id, a StatusCode and the Message content.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Fields map to the capitalized JSON keys given in their annotations.
 */
data class QosMsgContentRes(

    /**
     * string
     * 消息id
     */
    @SerializedName(value = "MessageID")
    var messageID: String,

    /**
     * 错误码
     */
    @SerializedName(value = "StatusCode")
    var statusCode: StatusCode,

    /**
     * object
     * 消息内容
     */
    @SerializedName(value = "Message")
    var message: Message,
): Serializable
