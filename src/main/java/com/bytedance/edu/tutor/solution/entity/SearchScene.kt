/*
 * Search scenes with numeric values; Gson writes each annotated scene as its number string, for
 * example Correct as "3".
 */
package com.bytedance.edu.tutor.solution.entity

import com.google.gson.annotations.SerializedName

enum class SearchScene(val value: Int) {
    /**
     * Without SerializedName, Gson writes this constant by its name, not as "0".
     */
    Unknown(0),
    @SerializedName("1")
    SingleQuestion(1),
    @SerializedName("2")
    MultiQuestion(2),
    @SerializedName("3")
    Correct(3),
    @SerializedName("4")
    MetalCalc(4),
    @SerializedName("5")
    WrongQuestion(5),
    @SerializedName("6")
    PicTranslate(6),
    @SerializedName("7")
    SimilarQuestion(7),
    @SerializedName("8")
    GeneralVision(8);
}
