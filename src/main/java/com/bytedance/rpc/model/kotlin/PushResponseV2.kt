/*
 * Carries a push call's results as a mutable list of EnvelopeRes, read from the JSON key Results.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PushResponseV2(
        /**
         * 请求处理结果
         */
        @SerializedName("Results")
        var results: MutableList<EnvelopeRes>
): Serializable
