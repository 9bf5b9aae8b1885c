/*
 * Item units coded 0 to 2, with Unknown at 0, and each code is also the Gson serialized name.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ItemUnit(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Lesson(1),
    @SerializedName("2") Chapter(2),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ItemUnit? = fromValue(value)
        /**
         * Codes above 2 give null, while 0 gives the Unknown constant.
         */
        fun fromValue(value: Int): ItemUnit? = when (value) {
            0 -> Unknown
            1 -> Lesson
            2 -> Chapter
            else -> null
        }
    }

}
