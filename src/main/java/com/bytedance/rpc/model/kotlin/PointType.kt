/*
 * Gives the two point kinds the integers 0 and 1, which serve as their JSON form and are resolved
 * back by findByValue.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class PointType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    ArtStyle(1);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> ArtStyle
            else -> null
        }
    }
}
