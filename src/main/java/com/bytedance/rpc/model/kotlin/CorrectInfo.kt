/*
 * Groups a stem string with a mutable list of CorrectAnswer pairs, each holding a user answer and
 * a right answer.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CorrectInfo(
    @SerializedName("stem")
    var stem: String,

    @SerializedName("correctAnswers")
    var correctAnswers: MutableList<CorrectAnswer>
) : Serializable
