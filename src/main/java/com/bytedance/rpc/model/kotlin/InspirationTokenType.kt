/*
 * Token types coded 0 to 5, with Unknown at 0, Generic at 1 and four image kinds at 2 to 5, and
 * the code is also the Gson serialized name.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * Define specific types of topic tokens
 */
@RpcKeep
enum class InspirationTokenType(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Generic(1),
    /**
     * female image
     */
    @SerializedName("2") AvatorGirl(2),
    /**
     * male image
     */
    @SerializedName("3") AvatorBoy(3),
    /**
     * Meo image
     */
    @SerializedName("4") AvatorMeo(4),
    /**
     * Wang image
     */
    @SerializedName("5") AvatorWang(5),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): InspirationTokenType? = fromValue(value)
        /**
         * fromValue(4) gives AvatorMeo, while any code above 5, or any negative code, gives null
         * instead of Unknown.
         */
        fun fromValue(value: Int): InspirationTokenType? = when (value) {
            0 -> Unknown
            1 -> Generic
            2 -> AvatorGirl
            3 -> AvatorBoy
            4 -> AvatorMeo
            5 -> AvatorWang
            else -> null
        }
    }

}
