/*
 * Holds page codes 0 and 1, which Gson writes as "0" and "1"; findByValue returns null for any
 * other int, such as 2.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class CliPage(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    PersonalPointSelect(1);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): CliPage? =
            when (value) {
                0 -> Unknown
                1 -> PersonalPointSelect
                else -> null
            }
    }
}
