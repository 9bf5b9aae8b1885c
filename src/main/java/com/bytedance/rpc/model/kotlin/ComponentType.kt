/*
 * Enumerates the codes 0 to 12, from Unknown to ParallelLanguage, serialized by Gson as code
 * strings through @SerializedName. Several names also appear in ComponentDesignType with other
 * numbers: Fill is 2 here but 44 there, and QA is 3 here but 45 there. A code read with one enum's
 * findByValue therefore cannot be looked up with the other.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ComponentType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Select(1),
    @SerializedName("2")
    Fill(2),
    @SerializedName("3")
    QA(3),
    @SerializedName("4")
    Guess(4),
    @SerializedName("5")
    Note(5),
    @SerializedName("6")
    SelfQA(6),
    @SerializedName("7")
    SimpleQA(7),
    @SerializedName("8")
    Language(8),
    @SerializedName("9")
    QAV2(9),
    @SerializedName("10")
    TinderQA(10),
    @SerializedName("11")
    Custom(11),
    @SerializedName("12")
    ParallelLanguage(12);

    companion object {
        /**
         * Returns null outside 0..12, and 0 maps to Unknown. Each new constant needs a matching
         * branch here.
         */
        @JvmStatic
        fun findByValue(value: Int): ComponentType? = when (value) {
            0 -> Unknown
            1 -> Select
            2 -> Fill
            3 -> QA
            4 -> Guess
            5 -> Note
            6 -> SelfQA
            7 -> SimpleQA
            8 -> Language
            9 -> QAV2
            10 -> TinderQA
            11 -> Custom
            12 -> ParallelLanguage
            else -> null
        }
    }
}
