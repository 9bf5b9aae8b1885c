/*
 * Defines notice group codes as integers: each constant keeps its code in value, and its
 * @SerializedName string is the same number, so Gson reads and writes the constant by that code.
 * findByValue maps a raw int back to a constant and returns null for any code not listed. Adding a
 * group means keeping the constant, its serialized name and its findByValue branch in step.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class NoticeGroup(val value: Int) {
    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    AQ(1),

    @SerializedName("2")
    Community(2),

    @SerializedName("3")
    StudyRemind(3),

    @SerializedName("4")
    System(4),

    @SerializedName("5")
    CoinCenter(5),

    @SerializedName("6")
    MyTeam(6),

    @SerializedName("7")
    CommonNotify(7),

    @SerializedName("8")
    Pet(8),

    /**
     * The codes skip 9, so ordinal and value differ from here on: PetAdornment has ordinal 9 but
     * value 10, so store or send value, not ordinal.
     */
    @SerializedName("10")
    PetAdornment(10),

    /**
     * The jump from 10 to 31 leaves 11 to 30 unassigned, so findByValue(20) falls to the else
     * branch and yields null.
     */
    @SerializedName("31")
    TuringSystem(31),

    @SerializedName("32")
    TuringCommunity(32),

    @SerializedName("33")
    TuringLauncher(33),

    @SerializedName("34")
    TuringCoin(34),

    @SerializedName("35")
    TuringLiveTutor(35),

    @SerializedName("36")
    TuringAiLessonTab(36),

    @SerializedName("42")
    TuringUserLearDetail(42),

    @SerializedName("43")
    TuringQATab(43),

    @SerializedName("51")
    TuringSearchQANotice(51),

    @SerializedName("52")
    TuringEssayCorrectANotice(52),

    @SerializedName("53")
    TuringPaipiNotice(53);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> AQ
            2 -> Community
            3 -> StudyRemind
            4 -> System
            5 -> CoinCenter
            6 -> MyTeam
            7 -> CommonNotify
            8 -> Pet
            10 -> PetAdornment
            31 -> TuringSystem
            32 -> TuringCommunity
            33 -> TuringLauncher
            34 -> TuringCoin
            35 -> TuringLiveTutor
            36 -> TuringAiLessonTab
            42 -> TuringUserLearDetail
            43 -> TuringQATab
            51 -> TuringSearchQANotice
            52 -> TuringEssayCorrectANotice
            53 -> TuringPaipiNotice
            else -> null
        }
    }
}
