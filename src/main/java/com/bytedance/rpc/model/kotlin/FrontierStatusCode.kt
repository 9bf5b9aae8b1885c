/*
 * Status codes 0 and 1 for normal running and shutting down, used as both the field value and the
 * Gson serialized name.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FrontierStatusCode(val value: Int) {
    /**
     * 正常工作
     */
    @SerializedName("0") Normal(0),
    /**
     * 关闭中
     */
    @SerializedName("1") ShuttingDown(1),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): FrontierStatusCode? = fromValue(value)
        /**
         * Any other code, such as 2, returns null.
         */
        fun fromValue(value: Int): FrontierStatusCode? = when (value) {
            0 -> Normal
            1 -> ShuttingDown
            else -> null
        }
    }

}
