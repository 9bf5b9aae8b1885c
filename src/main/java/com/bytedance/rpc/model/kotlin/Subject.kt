/*
 * Maps school subject codes to enum constants in two separate tables. Gson reads and writes JSON
 * through the @SerializedName strings, and findByValue serves code that holds a raw Int. Nothing
 * ties the two tables or the value field together. A constant added to one table but not the other
 * still serializes, yet findByValue returns null for it, or the reverse.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class Subject(val value:Int){
    @SerializedName(value = "0") Unknown(0),
    @SerializedName(value = "1") Chinese(1),
    @SerializedName(value = "2") Math(2),
    @SerializedName(value = "3") English(3),
    @SerializedName(value = "4") Physical(4),
    @SerializedName(value = "5") Chemical(5),
    @SerializedName(value = "6") History(6),
    @SerializedName(value = "7") Geographic(7),
    @SerializedName(value = "8") Biology(8),
    @SerializedName(value = "9") Political(9),
    @SerializedName(value = "10") ArtsSynthesis(10),
    @SerializedName(value = "11") ScienceSynthesis(11),
    @SerializedName(value = "12") Science(12),
    @SerializedName(value = "13") Society(13),
    @SerializedName(value = "14") PoliticalThoughts(14),
    @SerializedName(value = "15") MathematicalOlympiad(15),
    @SerializedName(value = "16") Technology(16),
    @SerializedName(value = "17") ChineseCivilization(17),
    @SerializedName(value = "18") MoralLaw(18),
    /**
     * Codes skip 19, 23, 24, 27 and 28, so findByValue(19) falls to the else branch and returns
     * null.
     */
    @SerializedName(value = "20") Music(20),
    @SerializedName(value = "21") Art(21),
    @SerializedName(value = "22") Gym(22),
    @SerializedName(value = "25") Japanese(25),
    @SerializedName(value = "26") Russian(26),
    @SerializedName(value = "29") Spanish(29)
    ;

    companion object{
        @JvmStatic
        fun findByValue(value:Int):Subject?{
            return when(value){
            0 -> Unknown
            1 -> Chinese
            2 -> Math
            3 -> English
            4 -> Physical
            5 -> Chemical
            6 -> History
            7 -> Geographic
            8 -> Biology
            9 -> Political
            10 -> ArtsSynthesis
            11 -> ScienceSynthesis
            12 -> Science
            13 -> Society
            14 -> PoliticalThoughts
            15 -> MathematicalOlympiad
            16 -> Technology
            17 -> ChineseCivilization
            18 -> MoralLaw
            20 -> Music
            21 -> Art
            22 -> Gym
            25 -> Japanese
            26 -> Russian
            29 -> Spanish
                else -> null
            }
        }
    }
}
