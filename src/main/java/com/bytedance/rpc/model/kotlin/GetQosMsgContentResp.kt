/*
 * Response payload holding one QosMsgContentRes per message under the JSON key "Results".
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetQosMsgContentResp(
    /**
     * 每条消息的内容结果
     */
    @SerializedName(value = "Results")
    var results: List<QosMsgContentRes>
): Serializable
