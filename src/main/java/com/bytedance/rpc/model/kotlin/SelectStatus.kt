/*
 * Selectability codes 0 to 2, with 0 as Unknown.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class SelectStatus(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    CanSelected(1),
    @SerializedName("2")
    CanNotSelected(2)
    ;

    companion object {
        /**
         * Returns null for unmatched codes, which differs from the Unknown constant returned for
         * 0.
         */
        @JvmStatic
        fun findByValue(value: Int) = SelectStatus.values().firstOrNull { it.value == value }
    }
}
