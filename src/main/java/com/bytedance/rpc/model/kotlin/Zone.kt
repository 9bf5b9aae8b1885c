/*
 * Defines a fixed set of integer-coded constants that Gson reads and writes through their
 * @SerializedName strings, and each of those strings is the decimal form of the constant's value.
 * JSON therefore carries a code such as 5 as the string "5", and Gson maps any name not listed to
 * null. Code holding a raw integer goes the other way through fromValue, a hand-written when-table
 * that covers exactly the same codes, and findByValue exposes that lookup to Java as a static
 * method. Adding a constant needs the enum entry, its serialized name and a matching fromValue
 * branch, kept in step.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * value is the wire code and is independent of ordinal. Other has ordinal 0 and UnKnown has
 * ordinal 1, so Type1 has ordinal 2, and code that stores or compares ordinals gets different
 * numbers than value.
 */
@RpcKeep
public enum class Zone(public val value: Int) {
    /**
     * Other is listed first, but its code lies far outside the 0 to 85 run, so range checks on
     * value do not group it with the numbered constants.
     */
    @SerializedName("20210903")
    Other(20210903),
    /**
     * UnKnown holds code 0, and fromValue(0) returns it. An unlisted code returns null rather than
     * falling back to this constant.
     */
    @SerializedName("0")
    UnKnown(0),

    @SerializedName("1")
    Type1(1),

    @SerializedName("2")
    Type2(2),

    @SerializedName("3")
    Type3(3),

    @SerializedName("4")
    Type4(4),

    @SerializedName("5")
    Type5(5),

    @SerializedName("6")
    Type6(6),

    @SerializedName("7")
    Type7(7),

    @SerializedName("8")
    Type8(8),

    @SerializedName("9")
    Type9(9),

    @SerializedName("10")
    Type10(10),

    @SerializedName("11")
    Type11(11),

    @SerializedName("12")
    Type12(12),

    @SerializedName("13")
    Type13(13),

    @SerializedName("14")
    Type14(14),

    @SerializedName("15")
    Type15(15),

    @SerializedName("16")
    Type16(16),

    @SerializedName("17")
    Type17(17),

    @SerializedName("18")
    Type18(18),

    @SerializedName("19")
    Type19(19),

    @SerializedName("20")
    Type20(20),

    @SerializedName("21")
    Type21(21),

    @SerializedName("22")
    Type22(22),

    @SerializedName("23")
    Type23(23),

    @SerializedName("24")
    Type24(24),

    @SerializedName("25")
    Type25(25),

    @SerializedName("26")
    Type26(26),

    @SerializedName("27")
    Type27(27),

    @SerializedName("28")
    Type28(28),

    @SerializedName("29")
    Type29(29),

    @SerializedName("30")
    Type30(30),

    @SerializedName("31")
    Type31(31),

    @SerializedName("32")
    Type32(32),

    @SerializedName("33")
    Type33(33),

    @SerializedName("34")
    Type34(34),

    @SerializedName("35")
    Type35(35),

    @SerializedName("36")
    Type36(36),

    @SerializedName("37")
    Type37(37),

    @SerializedName("38")
    Type38(38),

    @SerializedName("39")
    Type39(39),

    @SerializedName("40")
    Type40(40),

    @SerializedName("41")
    Type41(41),

    @SerializedName("42")
    Type42(42),

    @SerializedName("43")
    Type43(43),

    @SerializedName("44")
    Type44(44),

    @SerializedName("45")
    Type45(45),

    @SerializedName("46")
    Type46(46),

    @SerializedName("47")
    Type47(47),

    @SerializedName("48")
    Type48(48),

    @SerializedName("49")
    Type49(49),

    @SerializedName("50")
    Type50(50),

    @SerializedName("51")
    Type51(51),

    @SerializedName("52")
    Type52(52),

    @SerializedName("53")
    Type53(53),

    @SerializedName("54")
    Type54(54),

    @SerializedName("55")
    Type55(55),

    @SerializedName("56")
    Type56(56),

    @SerializedName("57")
    Type57(57),

    @SerializedName("58")
    Type58(58),

    @SerializedName("59")
    Type59(59),

    @SerializedName("60")
    Type60(60),

    @SerializedName("61")
    Type61(61),

    @SerializedName("62")
    Type62(62),

    @SerializedName("63")
    Type63(63),

    @SerializedName("64")
    Type64(64),

    @SerializedName("65")
    Type65(65),

    @SerializedName("66")
    Type66(66),

    @SerializedName("67")
    Type67(67),

    @SerializedName("68")
    Type68(68),

    @SerializedName("69")
    Type69(69),

    @SerializedName("70")
    Type70(70),

    @SerializedName("71")
    Type71(71),

    @SerializedName("72")
    Type72(72),

    @SerializedName("73")
    Type73(73),

    @SerializedName("74")
    Type74(74),

    @SerializedName("75")
    Type75(75),

    @SerializedName("76")
    Type76(76),

    @SerializedName("77")
    Type77(77),

    @SerializedName("78")
    Type78(78),

    @SerializedName("79")
    Type79(79),

    @SerializedName("80")
    Type80(80),

    @SerializedName("81")
    Type81(81),

    @SerializedName("82")
    Type82(82),

    @SerializedName("83")
    Type83(83),

    @SerializedName("84")
    Type84(84),

    @SerializedName("85")
    Type85(85),

    /**
     * Codes run without gaps from 0 to 85 and then jump to 1000, so 86 through 999 have no
     * constant. The semicolon ends the constant list before the companion.
     */
    @SerializedName("1000")
    Type1000(1000);

    public companion object {
        /**
         * Returns the constant whose value equals the argument, or null for any other integer.
         * Trace: fromValue(42) matches the 42 branch and yields Type42, while fromValue(86) falls
         * to else and yields null. The table is written out by hand, so it does not pick up new
         * entries automatically.
         */
        public fun fromValue(value: Int): Zone? = when(value) {
            20210903 -> Other
            0 -> UnKnown
            1 -> Type1
            2 -> Type2
            3 -> Type3
            4 -> Type4
            5 -> Type5
            6 -> Type6
            7 -> Type7
            8 -> Type8
            9 -> Type9
            10 -> Type10
            11 -> Type11
            12 -> Type12
            13 -> Type13
            14 -> Type14
            15 -> Type15
            16 -> Type16
            17 -> Type17
            18 -> Type18
            19 -> Type19
            20 -> Type20
            21 -> Type21
            22 -> Type22
            23 -> Type23
            24 -> Type24
            25 -> Type25
            26 -> Type26
            27 -> Type27
            28 -> Type28
            29 -> Type29
            30 -> Type30
            31 -> Type31
            32 -> Type32
            33 -> Type33
            34 -> Type34
            35 -> Type35
            36 -> Type36
            37 -> Type37
            38 -> Type38
            39 -> Type39
            40 -> Type40
            41 -> Type41
            42 -> Type42
            43 -> Type43
            44 -> Type44
            45 -> Type45
            46 -> Type46
            47 -> Type47
            48 -> Type48
            49 -> Type49
            50 -> Type50
            51 -> Type51
            52 -> Type52
            53 -> Type53
            54 -> Type54
            55 -> Type55
            56 -> Type56
            57 -> Type57
            58 -> Type58
            59 -> Type59
            60 -> Type60
            61 -> Type61
            62 -> Type62
            63 -> Type63
            64 -> Type64
            65 -> Type65
            66 -> Type66
            67 -> Type67
            68 -> Type68
            69 -> Type69
            70 -> Type70
            71 -> Type71
            72 -> Type72
            73 -> Type73
            74 -> Type74
            75 -> Type75
            76 -> Type76
            77 -> Type77
            78 -> Type78
            79 -> Type79
            80 -> Type80
            81 -> Type81
            82 -> Type82
            83 -> Type83
            84 -> Type84
            85 -> Type85
            1000 -> Type1000
            else -> null
        }

        @JvmStatic
        public fun findByValue(value: Int): Zone? = fromValue(value)
    }
}
