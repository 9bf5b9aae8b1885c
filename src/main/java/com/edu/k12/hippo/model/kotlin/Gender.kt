/*
 * Enumerates gender codes, which Gson writes as their SerializedName strings and findByValue
 * resolves from an int.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 性别
 */
@RpcKeep
enum class Gender(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Male(1),
    @SerializedName("2")
    Female(2),
    /**
     * NO_PREFERENCE uses 255, so codes 3 through 254 have no constant and findByValue returns null
     * for them.
     */
    @SerializedName("255")
    NO_PREFERENCE(255);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): Gender? =
            when (value) {
                0 -> Unknown
                1 -> Male
                2 -> Female
                255 -> NO_PREFERENCE
                else -> null
            }
    }
}
