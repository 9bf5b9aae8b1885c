/*
 * Request body for a user point query; point_type is optional and stays null unless set.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class QueryUserPointInfosRequest(
    @SerializedName("point_type")
    var pointType: PointType? = null
) : Serializable
