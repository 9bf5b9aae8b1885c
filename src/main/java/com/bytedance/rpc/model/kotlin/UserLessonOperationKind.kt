/*
 * Codes the operations a user performs on a lesson, 0 to 8 without gaps, for JSON fields through
 * Gson and for Int lookup through findByValue.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class UserLessonOperationKind(val value:Int){
    @SerializedName(value = "0") UNKNOWN(0),
    @SerializedName(value = "1") ENTRY(1),
    @SerializedName(value = "2") EXIT(2),
    @SerializedName(value = "3") PAUSE(3),
    @SerializedName(value = "4") SPEED(4),
    @SerializedName(value = "5") RETREAT(5),
    @SerializedName(value = "6") MULTIPLY(6),
    @SerializedName(value = "7") SPEED_TOUCH(7),
    @SerializedName(value = "8") RETREAT_TOUCH(8)
    ;

    companion object{
        /**
         * Covers every code in 0..8, so 9 or any negative value returns null, and callers decoding
         * stored ints must handle that null.
         */
        @JvmStatic
        fun findByValue(value:Int):UserLessonOperationKind?{
            return when(value){
            0 -> UNKNOWN
            1 -> ENTRY
            2 -> EXIT
            3 -> PAUSE
            4 -> SPEED
            5 -> RETREAT
            6 -> MULTIPLY
            7 -> SPEED_TOUCH
            8 -> RETREAT_TOUCH
                else -> null
            }
        }
    }
}
