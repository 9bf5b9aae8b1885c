/*
 * Request carrying point IDs; the list is nullable and defaults to null.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QueryPointInfosRequest(@SerializedName("point_ids") var pointIds: List<Long>? = null) : Serializable
