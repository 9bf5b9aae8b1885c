package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 单条消息回包
 */
internal data class QueryResultV2(@SerializedName("Query") var query: QueryItemV2,
                                  @SerializedName("Connections") var connections: List<QueryConnectionInfoV2>) : Serializable
