package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 批量消息回包
 */
internal data class QueryResponseV2(@SerializedName("Results") var results: List<QueryResultV2>) : Serializable
