/*
 * Response payload holding one DeleteQosMsgRes per message, read from the JSON key "Results".
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeleteQosMsgContentResp(
    /**
     * 每条消息的删除结果
     */
    @SerializedName(value = "Results")
    var results: List<DeleteQosMsgRes>
): Serializable
