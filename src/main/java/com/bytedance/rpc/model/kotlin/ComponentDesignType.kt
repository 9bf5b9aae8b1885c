/*
 * Enumerates the codes 1 and 44 to 50. They are not contiguous, so Choice is 1 and the rest start
 * at 44. Gson uses each code's string form through @SerializedName.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ComponentDesignType(val value: Int) {
    @SerializedName("1")
    Choice(1),
    @SerializedName("44")
    Fill(44),
    @SerializedName("45")
    QA(45),
    @SerializedName("46")
    SelfQA(46),
    @SerializedName("47")
    Guess(47),
    @SerializedName("48")
    Note(48),
    @SerializedName("49")
    SimpleQA(49),
    @SerializedName("50")
    Language(50);

    companion object {
        /**
         * Codes 2 to 43 and anything above 50 return null. Fill here is 44, unlike
         * ComponentType.Fill.
         */
        @JvmStatic
        fun findByValue(value: Int): ComponentDesignType? = when (value) {
            1 -> Choice
            44 -> Fill
            45 -> QA
            46 -> SelfQA
            47 -> Guess
            48 -> Note
            49 -> SimpleQA
            50 -> Language
            else -> null
        }
    }
}
