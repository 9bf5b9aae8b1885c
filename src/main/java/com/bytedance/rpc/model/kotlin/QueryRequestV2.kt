package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 批量消息请求
 */
internal data class QueryRequestV2(@SerializedName("QueryItems") var queryItems: List<QueryItemV2>) : Serializable
