/*
 * Enumerates the codes 1 to 7, serialized by Gson as code strings through @SerializedName. Null is
 * an ordinary constant with code 1, separate from the Kotlin null that findByValue returns for
 * unknown codes.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ContentType(val value: Int) {
    @SerializedName("1")
    Null(1),
    @SerializedName("2")
    Video(2),
    @SerializedName("3")
    Image(3),
    @SerializedName("4")
    QaComponentV2(4),
    @SerializedName("5")
    SimpleQaComponent(5),
    @SerializedName("6")
    LanguageTransition(6),
    @SerializedName("7")
    TinderQaComponent(7);

    companion object {
        /**
         * 1 returns the constant Null, while codes outside 1..7, including 0, return Kotlin null.
         */
        @JvmStatic
        fun findByValue(value: Int): ContentType? = when (value) {
            1 -> Null
            2 -> Video
            3 -> Image
            4 -> QaComponentV2
            5 -> SimpleQaComponent
            6 -> LanguageTransition
            7 -> TinderQaComponent
            else -> null
        }
    }
}
