/*
 * Codes a user's story status from 1 to 4. No constant has code 0, so findByValue(0) and a JSON
 * "0" both yield null.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class UserStoryStatus(val value:Int){
    @SerializedName(value = "1") UnStarted(1),
    @SerializedName(value = "2") FirstOnGoing(2),
    @SerializedName(value = "3") Finished(3),
    @SerializedName(value = "4") OnGoingAfterFinished(4)
    ;

    companion object{
        @JvmStatic
        fun findByValue(value:Int):UserStoryStatus?{
            return when(value){
            1 -> UnStarted
            2 -> FirstOnGoing
            3 -> Finished
            4 -> OnGoingAfterFinished
                else -> null
            }
        }
    }
}
