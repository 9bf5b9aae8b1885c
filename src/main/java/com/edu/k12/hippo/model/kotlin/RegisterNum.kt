/*
 * Codes a course or volume selection as a contiguous run from 0 to 51, declared in numeric order,
 * so ordinal and value agree here. Each constant keeps its number in value and as its Gson
 * serialized name, and findByValue converts an int back, returning null below 0 or above 51. The
 * names do not follow a counting scheme, so a code cannot be worked out from a name or the
 * reverse; always go through value or findByValue. Any new code must be added to the constant
 * list, its @SerializedName and the when in findByValue together.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RegisterNum(val value: Int) {
    @SerializedName("0")
    Unknown(0),

    /**
     *
     * 必修课
     *
     */
    @SerializedName("1")
    Compulsory(1),

    /**
     * CompulsoryOne is 2, not 1, because Compulsory itself holds 1; each numbered compulsory
     * constant sits one above its spoken number, so CompulsoryFive is 6.
     */
    @SerializedName("2")
    CompulsoryOne(2),

    @SerializedName("3")
    CompulsoryTwo(3),

    @SerializedName("4")
    CompulsoryThree(4),

    @SerializedName("5")
    CompulsoryFour(5),

    @SerializedName("6")
    CompulsoryFive(6),

    /**
     *
     * 选修课
     *
     */
    @SerializedName("7")
    Elective(7),

    /**
     * Likewise ElectiveOne is 8 because Elective holds 7, and ElectiveEight ends this run at 15.
     */
    @SerializedName("8")
    ElectiveOne(8),

    @SerializedName("9")
    ElectiveTwo(9),

    @SerializedName("10")
    ElectiveThree(10),

    @SerializedName("11")
    ElectiveFour(11),

    @SerializedName("12")
    ElectiveFive(12),

    @SerializedName("13")
    ElectiveSix(13),

    @SerializedName("14")
    ElectiveSeven(14),

    @SerializedName("15")
    ElectiveEight(15),

    /**
     * The two-word names from here onward (ElectiveOneOne and after) are numbered 16 to 30 in
     * declaration order.
     */
    @SerializedName("16")
    ElectiveOneOne(16),

    @SerializedName("17")
    ElectiveOneTwo(17),

    @SerializedName("18")
    ElectiveOneThree(18),

    @SerializedName("19")
    ElectiveTwoOne(19),

    @SerializedName("20")
    ElectiveTwoTwo(20),

    @SerializedName("21")
    ElectiveTwoThree(21),

    @SerializedName("22")
    ElectiveThreeOne(22),

    @SerializedName("23")
    ElectiveThreeTwo(23),

    @SerializedName("24")
    ElectiveThreeThree(24),

    @SerializedName("25")
    ElectiveThreeFour(25),

    @SerializedName("26")
    ElectiveThreeFive(26),

    @SerializedName("27")
    ElectiveFourOne(27),

    @SerializedName("28")
    ElectiveFourTwo(28),

    /**
     * ElectiveFourTwo is 28 and ElectiveFourFour is 29: the codes follow declaration order, not
     * the words in the name.
     */
    @SerializedName("29")
    ElectiveFourFour(29),

    @SerializedName("30")
    ElectiveFourFive(30),

    /**
     *
     * 必修 & 选修
     *
     */
    @SerializedName("31")
    ElectiveCompulsoryOne(31),

    @SerializedName("32")
    ElectiveCompulsoryTwo(32),

    @SerializedName("33")
    ElectiveCompulsoryThree(33),

    @SerializedName("34")
    ElectiveCompulsoryFour(34),

    /**
     * ElectiveNine takes 35 inside the 必修 & 选修 block, so the single-word elective series is split:
     * One to Eight are 8 to 15, Nine is 35, and Ten and Eleven are 45 and 46.
     */
    @SerializedName("35")
    ElectiveNine(35),

    /**
     *
     * 全科
     *
     */
    @SerializedName("36")
    All(36),

    /**
     * Volume codes are split too: plain VolumeUp, VolumeDown and VolumeMiddle are 37 to 39, in up,
     * down, middle order, while the combined and compulsory volume forms come later at 47 to 51.
     */
    @SerializedName("37")
    VolumeUp(37),

    @SerializedName("38")
    VolumeDown(38),

    @SerializedName("39")
    VolumeMiddle(39),

    /**
     * ElectiveCompulsory (40) is the unnumbered combined code, and its numbered forms are 31 to
     * 34.
     */
    @SerializedName("40")
    ElectiveCompulsory(40),

    @SerializedName("41")
    ElectiveFourSix(41),

    @SerializedName("42")
    ElectiveFourSeven(42),

    @SerializedName("43")
    ElectiveFourNine(43),

    @SerializedName("44")
    ElectiveFourTen(44),

    @SerializedName("45")
    ElectiveTen(45),

    @SerializedName("46")
    ElectiveEleven(46),

    // 必修 & 选修，上册
    @SerializedName("47")
    ElectiveCompulsoryVolumeUp(47),

    // 必修 & 选修，中册
    @SerializedName("48")
    ElectiveCompulsoryVolumeMiddle(48),

    // 必修 & 选修，下册
    @SerializedName("49")
    ElectiveCompulsoryVolumeDown(49),

    // 必修，上册
    @SerializedName("50")
    CompulsoryVolumeUp(50),

    // 必修，下册
    @SerializedName("51")
    CompulsoryVolumeDown(51);

    companion object {
        @JvmStatic
        fun findByValue(value: Int) = when (value) {
            0 -> Unknown
            1 -> Compulsory
            2 -> CompulsoryOne
            3 -> CompulsoryTwo
            4 -> CompulsoryThree
            5 -> CompulsoryFour
            6 -> CompulsoryFive
            7 -> Elective
            8 -> ElectiveOne
            9 -> ElectiveTwo
            10 -> ElectiveThree
            11 -> ElectiveFour
            12 -> ElectiveFive
            13 -> ElectiveSix
            14 -> ElectiveSeven
            15 -> ElectiveEight
            16 -> ElectiveOneOne
            17 -> ElectiveOneTwo
            18 -> ElectiveOneThree
            19 -> ElectiveTwoOne
            20 -> ElectiveTwoTwo
            21 -> ElectiveTwoThree
            22 -> ElectiveThreeOne
            23 -> ElectiveThreeTwo
            24 -> ElectiveThreeThree
            25 -> ElectiveThreeFour
            26 -> ElectiveThreeFive
            27 -> ElectiveFourOne
            28 -> ElectiveFourTwo
            29 -> ElectiveFourFour
            30 -> ElectiveFourFive
            31 -> ElectiveCompulsoryOne
            32 -> ElectiveCompulsoryTwo
            33 -> ElectiveCompulsoryThree
            34 -> ElectiveCompulsoryFour
            35 -> ElectiveNine
            36 -> All
            37 -> VolumeUp
            38 -> VolumeDown
            39 -> VolumeMiddle
            40 -> ElectiveCompulsory
            41 -> ElectiveFourSix
            42 -> ElectiveFourSeven
            43 -> ElectiveFourNine
            44 -> ElectiveFourTen
            45 -> ElectiveTen
            46 -> ElectiveEleven
            47 -> ElectiveCompulsoryVolumeUp
            48 -> ElectiveCompulsoryVolumeMiddle
            49 -> ElectiveCompulsoryVolumeDown
            50 -> CompulsoryVolumeUp
            51 -> CompulsoryVolumeDown
            else -> null
        }
    }
}
