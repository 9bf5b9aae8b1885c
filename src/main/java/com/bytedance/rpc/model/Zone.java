/*
 * Assigns region codes to 88 constants: UnKnown at 0, Type1 to Type85 at 1 to 85, Type1000 at 1000
 * and Other at 20210903. Gson reads and writes each constant as its annotation's quoted code, and
 * getValue yields the int. findByValue maps an int back through an explicit switch, returning null
 * for anything unlisted. Other is declared first and the codes jump from 85 to 1000, so no
 * constant's ordinal equals its code.
 */
package com.bytedance.rpc.model;

import com.google.gson.annotations.SerializedName;

//建议定位用户的所在地区
public enum Zone {
    /**
     * Declared first, so Other has ordinal 0 and is values()[0]; its code lies far outside all the
     * others, so declaration order and code order differ.
     */
    @SerializedName("20210903")
    Other(20210903),
    /**
     * Code 0 has ordinal 1 here, and findByValue(0) gives UnKnown, so an int field left at its
     * default of 0 decodes to UnKnown, not to Other.
     */
    @SerializedName("0")
    UnKnown(0),
    /**
     * Starts the unbroken run Type1 to Type85, where each TypeN has code N and ordinal N+1; for
     * example, Type10 is values()[11].
     */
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
     * The only code above 85 besides Other; 86 to 999 have no constant, so findByValue(86) returns
     * null.
     */
    @SerializedName("1000")
    Type1000(1000);

    /**
     * The wire code, fixed per constant; it must stay equal to the annotation string and to the
     * matching case in findByValue so that Gson and int lookups agree.
     */
    private final int value;
    /**
     * Runs once per constant when the enum class initializes, and the final field cannot be
     * reassigned afterward.
     */
    private Zone(int value) {
        this.value = value;
    }

    /**
     * Returns the code, not ordinal(); for Other this is 20210903, while ordinal() is 0.
     */
    public int getValue() {
        return value;
    }

    /**
     * Uses explicit cases because the codes are neither contiguous nor in ordinal order. Case
     * order does not change the result, but a missing case silently yields null.
     */
    public static Zone findByValue(int value) { 
        switch (value) {
            // findByValue(20210903) returns Other; it is listed first only to match the
            // declaration order.
            case 20210903:
                return Other;
            // Maps 0 to UnKnown, so a zero code yields a constant rather than null.
            case 0:
                return UnKnown;
            case 1:
                return Type1;
            case 2:
                return Type2;
            case 3:
                return Type3;
            case 4:
                return Type4;
            case 5:
                return Type5;
            case 6:
                return Type6;
            case 7:
                return Type7;
            case 8:
                return Type8;
            case 9:
                return Type9;
            case 10:
                return Type10;
            case 11:
                return Type11;
            case 12:
                return Type12;
            case 13:
                return Type13;
            case 14:
                return Type14;
            case 15:
                return Type15;
            case 16:
                return Type16;
            case 17:
                return Type17;
            case 18:
                return Type18;
            case 19:
                return Type19;
            case 20:
                return Type20;
            case 21:
                return Type21;
            case 22:
                return Type22;
            case 23:
                return Type23;
            case 24:
                return Type24;
            case 25:
                return Type25;
            case 26:
                return Type26;
            case 27:
                return Type27;
            case 28:
                return Type28;
            case 29:
                return Type29;
            case 30:
                return Type30;
            case 31:
                return Type31;
            case 32:
                return Type32;
            case 33:
                return Type33;
            case 34:
                return Type34;
            case 35:
                return Type35;
            case 36:
                return Type36;
            case 37:
                return Type37;
            case 38:
                return Type38;
            case 39:
                return Type39;
            case 40:
                return Type40;
            // Throughout 1 to 85, each case label equals the constant's numeric suffix, so 41
            // returns Type41.
            case 41:
                return Type41;
            case 42:
                return Type42;
            case 43:
                return Type43;
            case 44:
                return Type44;
            case 45:
                return Type45;
            case 46:
                return Type46;
            case 47:
                return Type47;
            case 48:
                return Type48;
            case 49:
                return Type49;
            case 50:
                return Type50;
            case 51:
                return Type51;
            case 52:
                return Type52;
            case 53:
                return Type53;
            case 54:
                return Type54;
            case 55:
                return Type55;
            case 56:
                return Type56;
            case 57:
                return Type57;
            case 58:
                return Type58;
            case 59:
                return Type59;
            case 60:
                return Type60;
            case 61:
                return Type61;
            case 62:
                return Type62;
            case 63:
                return Type63;
            case 64:
                return Type64;
            case 65:
                return Type65;
            case 66:
                return Type66;
            case 67:
                return Type67;
            case 68:
                return Type68;
            case 69:
                return Type69;
            case 70:
                return Type70;
            case 71:
                return Type71;
            case 72:
                return Type72;
            case 73:
                return Type73;
            case 74:
                return Type74;
            case 75:
                return Type75;
            case 76:
                return Type76;
            case 77:
                return Type77;
            case 78:
                return Type78;
            case 79:
                return Type79;
            case 80:
                return Type80;
            case 81:
                return Type81;
            case 82:
                return Type82;
            case 83:
                return Type83;
            case 84:
                return Type84;
            case 85:
                return Type85;
            // 1000 is the only case past the run, so values 86 to 999 all reach the default.
            case 1000:
                return Type1000;
            // Any unlisted code returns null: negatives, 86 to 999, and everything above 1000
            // except 20210903. Gson's enum adapter likewise yields null for an unknown code
            // string.
            default:
                return null;
        }
    }
}
