/*
 * Scope levels coded 0 to 2 and named App, Service and Method, and each code is also the Gson
 * serialized name.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class GroupScope(val value: Int) {
    @SerializedName("0") App(0),
    @SerializedName("1") Service(1),
    @SerializedName("2") Method(2),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): GroupScope? = fromValue(value)
        /**
         * Codes outside 0 to 2 give null rather than a default scope.
         */
        fun fromValue(value: Int): GroupScope? = when (value) {
            0 -> App
            1 -> Service
            2 -> Method
            else -> null
        }
    }

}
