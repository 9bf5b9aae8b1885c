package ixleno.turing_essay_correct.kotlin

import com.google.gson.annotations.SerializedName

/**
 * Kind of a streamed essay-correction unit, as CorrectUnit's field comments name them. The code
 * gives no server numbers, so they are numbered in the order written.
 */
enum class CorrectUnitType(val value: Int) {
    @SerializedName("1") Complete(1),
    @SerializedName("2") Revise(2),
    @SerializedName("3") OverallAnalysis(3)
}
