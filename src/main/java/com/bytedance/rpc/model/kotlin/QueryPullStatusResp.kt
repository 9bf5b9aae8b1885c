/*
 * Carries PullStatus results, mapped by Gson to and from the JSON key "Results".
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class QueryPullStatusResp(
    @SerializedName("Results")
    var results: List<PullStatus>
) : Serializable
