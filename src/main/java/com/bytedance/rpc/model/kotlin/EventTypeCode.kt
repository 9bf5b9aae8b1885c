/*
 * Event kinds coded 0 to 2, with the same code used as the field value and as the Gson serialized
 * name.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class EventTypeCode(val value: Int) {
    /**
     * 上线事件
     */
    @SerializedName("0") ON_LINE(0),
    /**
     * 下线事件
     */
    @SerializedName("1") OFF_LINE(1),
    /**
     * 触摸事件
     */
    @SerializedName("2") TOUCH(2),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): EventTypeCode? = fromValue(value)
        /**
         * Callers must handle null, which comes back for any code outside 0 to 2.
         */
        fun fromValue(value: Int): EventTypeCode? = when (value) {
            0 -> ON_LINE
            1 -> OFF_LINE
            2 -> TOUCH
            else -> null
        }
    }

}
