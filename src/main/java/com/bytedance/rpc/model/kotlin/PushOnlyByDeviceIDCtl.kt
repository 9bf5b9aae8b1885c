/*
 * Gives each connection selection setting an integer from 0 to 2, used as its JSON form and
 * resolved back by findByValue.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class PushOnlyByDeviceIDCtl(val value: Int) {
    @SerializedName("0")
    AnonymousConns(0),
    @SerializedName("1")
    AllConns(1),
    @SerializedName("2")
    LoginConns(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> AnonymousConns
            1 -> AllConns
            2 -> LoginConns
            else -> null
        }
    }
}
