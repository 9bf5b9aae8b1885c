/*
 * Names the scenes where a teacher sticker is used, keyed by the contiguous codes 0 to 5, with the
 * Gson names and findByValue built on the same numbers.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class TeacherStickerUseSceneType(val value:Int){
    @SerializedName(value = "0") Unknown(0),
    @SerializedName(value = "1") Qa_Component_V2(1),
    @SerializedName(value = "2") Self_Questioning(2),
    @SerializedName(value = "3") User_Feedback(3),
    @SerializedName(value = "4") Homework(4),
    @SerializedName(value = "5") Practice_Externalization(5)
    ;

    companion object{
        /**
         * Any Int outside 0..5, such as 6 or -1, returns null instead of Unknown.
         */
        @JvmStatic
        fun findByValue(value:Int):TeacherStickerUseSceneType?{
            return when(value){
            0 -> Unknown
            1 -> Qa_Component_V2
            2 -> Self_Questioning
            3 -> User_Feedback
            4 -> Homework
            5 -> Practice_Externalization
                else -> null
            }
        }
    }
}
