/*
 * Maps picture tool subtype codes 0 to 3 to constants, and each code is also the constant's Gson
 * serialized name.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class CreativePicToolSubType(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") TextToPic(1),
    @SerializedName("2") Avatar(2),
    @SerializedName("3") VoiceToPic(3),
    ;

    companion object {
        /**
         * Gives the same result as fromValue, but JvmStatic makes it callable from Java as a
         * static method on the enum.
         */
        @JvmStatic
        fun findByValue(value: Int): CreativePicToolSubType? = fromValue(value)
        fun fromValue(value: Int): CreativePicToolSubType? = when (value) {
            0 -> Unknown
            1 -> TextToPic
            2 -> Avatar
            3 -> VoiceToPic
            else -> null
        }
    }

}
