/*
 * Gives each client platform a fixed integer from 1 to 10, used as its JSON form through the
 * annotations and resolved from a raw integer by findByValue.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class Platform(val value: Int) {
    @SerializedName("1")
    Android(1),
    @SerializedName("2")
    IOS(2),
    @SerializedName("3")
    Mac(3),
    @SerializedName("4")
    Windows(4),
    @SerializedName("5")
    Web(5),
    @SerializedName("6")
    Default(6),
    @SerializedName("7")
    Ipad(7),
    @SerializedName("8")
    Linux(8),
    @SerializedName("9")
    OpenHarmony(9),
    @SerializedName("10")
    Applets(10);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            1 -> Android
            2 -> IOS
            3 -> Mac
            4 -> Windows
            5 -> Web
            6 -> Default
            7 -> Ipad
            8 -> Linux
            9 -> OpenHarmony
            10 -> Applets
            else -> null
        }
    }
}
