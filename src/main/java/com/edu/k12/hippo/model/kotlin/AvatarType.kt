/*
 * Defines avatar type codes in two forms that must agree: Gson reads and writes each constant as
 * its SerializedName string, and findByValue maps the raw int back to a constant.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 头像类型
 */
@RpcKeep
enum class AvatarType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("21")
    UserShoot(21),
    @SerializedName("22")
    SyStem(22),
    @SerializedName("23")
    UserExchange(23);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): AvatarType? =
            when (value) {
                0 -> Unknown
                21 -> UserShoot
                22 -> SyStem
                23 -> UserExchange
                else -> null
            }
    }
}
