/*
 * Gives each node kind a fixed integer that is also its JSON form through the annotation;
 * findByValue turns a raw integer back into the constant.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class NodeType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Lesson(1),
    @SerializedName("2")
    Module(2),
    @SerializedName("3")
    SlicePackage(3),
    @SerializedName("4")
    Slice(4),
    @SerializedName("5")
    Branch(5);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Lesson
            2 -> Module
            3 -> SlicePackage
            4 -> Slice
            5 -> Branch
            else -> null
        }
    }
}
