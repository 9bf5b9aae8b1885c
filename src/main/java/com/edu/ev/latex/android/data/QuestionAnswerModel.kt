/*
 * A Gson-mapped answer record that links an answer to an option id and a user id. answer_res may
 * be absent, and hint defaults to empty.
 */
package com.edu.ev.latex.android.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuestionAnswerModel(
    @SerializedName("answer_id")
    val answer_id: Int,
    @SerializedName("answer_res")
    val answer_res: List<String>? = null,
    @SerializedName("answer_type")
    val answer_type: Int,
    @SerializedName("option_id")
    val option_id: Int,
    @SerializedName("uid")
    val uid: Long,
    @SerializedName("hint")
    var hint: String = ""
) : Serializable
