/*
 * Codes the kind of writing record, 1 to 3, with the same numbers used by the Gson names and by
 * findByValue.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class WritingRecordType(val value:Int){
    @SerializedName(value = "1") SingleModel(1),
    @SerializedName(value = "2") SingleThought(2),
    @SerializedName(value = "3") ModelBasedOnThought(3)
    ;

    companion object{
        /**
         * Zero has no constant here, so findByValue(0) returns null, as does any code above 3.
         */
        @JvmStatic
        fun findByValue(value:Int):WritingRecordType?{
            return when(value){
            1 -> SingleModel
            2 -> SingleThought
            3 -> ModelBasedOnThought
                else -> null
            }
        }
    }
}
