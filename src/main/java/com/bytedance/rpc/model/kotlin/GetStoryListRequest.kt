/*
 * Request whose only field is a Long robot id, serialized as robot_id.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetStoryListRequest(
    @SerializedName("robot_id") var robotId: Long
) : Serializable {}
