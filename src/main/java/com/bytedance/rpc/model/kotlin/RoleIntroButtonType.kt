/*
 * Two role intro button codes, 1 and 2, with no Unknown constant.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RoleIntroButtonType(val value: Int) {
    @SerializedName("1")
    Start(1),
    @SerializedName("2")
    ChoosePlot(2)
    ;

    companion object {
        /**
         * Any other code, 0 included, returns null, so callers must handle the missing case.
         */
        @JvmStatic
        fun findByValue(value: Int) = RoleIntroButtonType.values().firstOrNull { it.value == value }
    }
}
