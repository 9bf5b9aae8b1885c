/*
 * Two page kinds coded 1 and 2, and each code also serves as the Gson serialized name of its
 * constant.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FinishedPageType(val value: Int) {
    @SerializedName("1") Classics(1),
    @SerializedName("2") FairyTales(2),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): FinishedPageType? = fromValue(value)
        /**
         * Any code other than 1 or 2 yields null.
         */
        fun fromValue(value: Int): FinishedPageType? = when (value) {
            1 -> Classics
            2 -> FairyTales
            else -> null
        }
    }

}
