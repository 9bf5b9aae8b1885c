/*
 * Gives each picture style group kind a fixed integer, written as its JSON form and looked up
 * again by findByValue.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class PicStyleGroupType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Generic(1),
    @SerializedName("2")
    Avator(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Generic
            2 -> Avator
            else -> null
        }
    }
}
