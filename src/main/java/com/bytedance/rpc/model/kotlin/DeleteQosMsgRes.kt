/*
 * Outcome of deleting one message: its id paired with a StatusCode, mapped from the "MessageID"
 * and "StatusCode" keys by Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteQosMsgRes(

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
): Serializable
