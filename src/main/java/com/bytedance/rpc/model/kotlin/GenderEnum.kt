/*
 * Gender codes where 1 and 2 are the two genders and 255 marks no preference, which leaves codes 3
 * to 254 unmapped.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class GenderEnum(val value: Int) {
    @SerializedName("1") MALE(1),
    @SerializedName("2") FEMALE(2),
    @SerializedName("255") NO_PREFERENCE(255),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): GenderEnum? = fromValue(value)
        fun fromValue(value: Int): GenderEnum? = when (value) {
            1 -> MALE
            2 -> FEMALE
            // fromValue(255) gives NO_PREFERENCE, while fromValue(0) gives null.
            255 -> NO_PREFERENCE
            else -> null
        }
    }

}
