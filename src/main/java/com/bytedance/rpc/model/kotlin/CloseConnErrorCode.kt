/*
 * Enumerates the codes 0 and 70101, with SUCCESS at 0. Gson writes and reads them as code strings
 * through @SerializedName.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class CloseConnErrorCode(val value: Int) {
    @SerializedName("0")
    SUCCESS(0),
    @SerializedName("70101")
    CONNECTION_NOT_EXIST(70101);

    companion object {
        /**
         * Any other code, including unlisted values near 70101, gives null.
         */
        @JvmStatic
        fun findByValue(value: Int): CloseConnErrorCode? = when (value) {
            0 -> SUCCESS
            70101 -> CONNECTION_NOT_EXIST
            else -> null
        }
    }
}
