package ixleno.turing_essay_correct.kotlin

import com.google.gson.annotations.SerializedName

/**
 * Processing state of a correction unit, as CorrectUnit's field comments name them. The code gives
 * no server numbers, so they are numbered in the order written.
 */
enum class CorrectUnitStatus(val value: Int) {
    @SerializedName("1") FINISHED(1),
    @SerializedName("2") Error(2)
}
