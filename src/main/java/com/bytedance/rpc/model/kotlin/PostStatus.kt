/*
 * Gives each post state a fixed integer from 0 to 8, used as its JSON form and mapped back from a
 * raw integer by findByValue.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class PostStatus(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    CQCAuditing(1),
    @SerializedName("2")
    CQCPass(2),
    @SerializedName("3")
    CQCFail(3),
    @SerializedName("4")
    UserPrivate(4),
    @SerializedName("5")
    AdminPrivate(5),
    @SerializedName("6")
    AdminDel(6),
    @SerializedName("7")
    CQCDel(7),
    @SerializedName("8")
    UserDel(8);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> CQCAuditing
            2 -> CQCPass
            3 -> CQCFail
            4 -> UserPrivate
            5 -> AdminPrivate
            6 -> AdminDel
            7 -> CQCDel
            8 -> UserDel
            else -> null
        }
    }
}
