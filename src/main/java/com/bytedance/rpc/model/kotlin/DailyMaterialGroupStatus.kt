/*
 * Two-state status with codes 1 and 2, which also serve as its Gson serialized names.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class DailyMaterialGroupStatus(val value: Int) {
    @SerializedName("1") Online(1),
    @SerializedName("2") Offline(2),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): DailyMaterialGroupStatus? = fromValue(value)
        /**
         * Returns null for any code other than 1 or 2, including 0.
         */
        fun fromValue(value: Int): DailyMaterialGroupStatus? = when (value) {
            1 -> Online
            2 -> Offline
            else -> null
        }
    }

}
