/*
 * Enumerates school subjects, each tied to an int code that Gson reads and writes as a JSON string
 * through SerializedName, while findByValue turns a raw code back into a constant. The codes are
 * not contiguous: after 18 they jump to 20, 25, 29, 154, 201 and 1001. An ordinal or an array
 * index therefore cannot stand in for the code.
 */
package com.edu.k12.hippo.model;

import com.google.gson.annotations.SerializedName;

// 枚举科目
public enum Subject {
    /**
     * An unlisted string such as "19" matches no name here, and Gson then yields null instead of
     * failing.
     */
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Chinese(1),
    @SerializedName("2")
    Math(2),
    @SerializedName("3")
    English(3),
    @SerializedName("4")
    Physical(4),
    @SerializedName("5")
    Chemical(5),
    @SerializedName("6")
    History(6),
    @SerializedName("7")
    Geographic(7),
    @SerializedName("8")
    Biology(8),
    @SerializedName("9")
    Political(9),
    @SerializedName("10")
    ArtsSynthesis(10),
    @SerializedName("11")
    ScienceSynthesis(11),
    @SerializedName("12")
    Science(12),
    @SerializedName("13")
    Society(13),
    @SerializedName("14")
    PoliticalThoughts(14),
    @SerializedName("15")
    MathematicalOlympiad(15),
    @SerializedName("16")
    Technology(16),
    @SerializedName("17")
    ChineseCivilization(17),
    @SerializedName("18")
    MoralLaw(18),
    @SerializedName("20")
    Music(20),
    @SerializedName("21")
    Art(21),
    @SerializedName("22")
    Gym(22),
    @SerializedName("25")
    Japanese(25),
    @SerializedName("26")
    Russian(26),
    @SerializedName("29")
    Spanish(29),
    @SerializedName("154")
    SubjectComposite(154), // 学科综合
    @SerializedName("201")
    SelfStudy(201), // 自习
    @SerializedName("1001")
    ArtMath(1001), // 文科数学
    @SerializedName("1002")
    ScienceMath(1002) // 理科数学
    ;

    /**
     * Code sent over the wire and returned by getValue; it must match both the SerializedName
     * string and the case in findByValue.
     */
    private final int value;
    private Subject(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A switch over every declared code. Gaps such as 19, 23 or 1000 fall to default and return
     * null, so a new constant also needs a case here, or lookups of its code return null.
     */
    public static Subject findByValue(int value) {
        switch (value) {
            case 0:
                return Unknown;
            case 1:
                return Chinese;
            case 2:
                return Math;
            case 3:
                return English;
            case 4:
                return Physical;
            case 5:
                return Chemical;
            case 6:
                return History;
            case 7:
                return Geographic;
            case 8:
                return Biology;
            case 9:
                return Political;
            case 10:
                return ArtsSynthesis;
            case 11:
                return ScienceSynthesis;
            case 12:
                return Science;
            case 13:
                return Society;
            case 14:
                return PoliticalThoughts;
            case 15:
                return MathematicalOlympiad;
            case 16:
                return Technology;
            case 17:
                return ChineseCivilization;
            case 18:
                return MoralLaw;
            case 20:
                return Music;
            case 21:
                return Art;
            case 22:
                return Gym;
            case 25:
                return Japanese;
            case 26:
                return Russian;
            case 29:
                return Spanish;
            case 154:
                return SubjectComposite;
            case 201:
                return SelfStudy;
            case 1001:
                return ArtMath;
            case 1002:
                return ScienceMath;
            // Null, not Unknown: code 0 maps to Unknown and any unlisted code maps to null.
            default:
                return null;
        }
    }
}
