/*
 * Holds a single feature code, 0, which Gson writes as "0"; findByValue returns Unknown for 0 and
 * null for every other int.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

//特性
@RpcKeep
enum class Feature(val value: Int) {
    @SerializedName("0")
    Unknown(0);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): Feature? =
            when (value) {
                0 -> Unknown
                else -> null
            }
    }
}
