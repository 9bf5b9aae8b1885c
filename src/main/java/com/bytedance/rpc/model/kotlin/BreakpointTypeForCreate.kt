/*
 * Enumerates the codes 1 to 7 for the constants from Video to Image, serialized by Gson as code
 * strings through @SerializedName.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class BreakpointTypeForCreate(val value: Int) {
    @SerializedName("1")
    Video(1),
    @SerializedName("2")
    Component(2),
    @SerializedName("3")
    Fast(3),
    @SerializedName("4")
    Slow(4),
    @SerializedName("5")
    Scene(5),
    @SerializedName("6")
    ReadQuestion(6),
    @SerializedName("7")
    Image(7);

    companion object {
        /**
         * A plain when over the seven codes, so a new constant must be added here as well, or
         * lookups for it return null.
         */
        @JvmStatic
        fun findByValue(value: Int): BreakpointTypeForCreate? = when (value) {
            1 -> Video
            2 -> Component
            3 -> Fast
            4 -> Slow
            5 -> Scene
            6 -> ReadQuestion
            7 -> Image
            else -> null
        }
    }
}
