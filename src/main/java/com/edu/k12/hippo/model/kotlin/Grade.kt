/*
 * Enumerates grade codes in three ranges: 0 to 12, 80 to 84 and 100016. Gson writes each constant
 * as its SerializedName string, and findByValue maps a raw int back, returning null outside those
 * ranges.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 年级
 */
@RpcKeep
enum class Grade(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    GradeOne(1),
    @SerializedName("2")
    GradeTwo(2),
    @SerializedName("3")
    GradeThree(3),
    @SerializedName("4")
    GradeFour(4),
    @SerializedName("5")
    GradeFive(5),
    @SerializedName("6")
    GradeSix(6),
    @SerializedName("7")
    GradeSeven(7),
    @SerializedName("8")
    GradeEight(8),
    @SerializedName("9")
    GradeNine(9),
    @SerializedName("10")
    GradeTen(10),
    @SerializedName("11")
    GradeEleven(11),
    @SerializedName("12")
    GradeTwelve(12),
    /**
     * University grades begin at 80, so codes 13 to 79 have no constant and findByValue(50)
     * returns null.
     */
    @SerializedName("80")
    GradeUniversityOne(80),
    @SerializedName("81")
    GradeUniversityTwo(81),
    @SerializedName("82")
    GradeUniversityThree(82),
    @SerializedName("83")
    GradeUniversityFour(83),
    @SerializedName("84")
    GradeGraduate(84),
    /**
     * The NoneGrade code lies far past the other ranges; its annotation, constructor value and
     * findByValue branch must all stay equal.
     */
    @SerializedName("100016")
    NoneGrade(100016);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): Grade? =
            when (value) {
                // This branch is listed first, but each branch matches one distinct constant, so
                // branch order never changes the result.
                100016 -> NoneGrade
                0 -> Unknown
                1 -> GradeOne
                2 -> GradeTwo
                3 -> GradeThree
                4 -> GradeFour
                5 -> GradeFive
                6 -> GradeSix
                7 -> GradeSeven
                8 -> GradeEight
                9 -> GradeNine
                10 -> GradeTen
                11 -> GradeEleven
                12 -> GradeTwelve
                80 -> GradeUniversityOne
                81 -> GradeUniversityTwo
                82 -> GradeUniversityThree
                83 -> GradeUniversityFour
                84 -> GradeGraduate
                else -> null
            }
    }
}
