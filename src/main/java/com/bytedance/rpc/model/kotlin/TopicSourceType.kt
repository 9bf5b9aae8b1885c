/*
 * A two-value topic source code: Gson maps "0" and "1" to the constants, findByValue does the same
 * for Ints, and anything else, such as 2, gives null.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TopicSourceType(val value:Int){
    @SerializedName(value = "0") Unknown(0),
    @SerializedName(value = "1") Operation(1)
    ;

    companion object{
        @JvmStatic
        fun findByValue(value:Int):TopicSourceType?{
            return when(value){
            0 -> Unknown
            1 -> Operation
                else -> null
            }
        }
    }
}
