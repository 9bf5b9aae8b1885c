/*
 * A recursive, Gson-mapped question tree. Each node holds content, hint, remark, answers, options
 * and nested sub-questions.
 */
package com.edu.ev.latex.android.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class StructQuestionModel : Serializable {

    @SerializedName("answers")
    var answers: List<QuestionAnswerModel>? = null

    @SerializedName("options")
    var options: List<Option>? = null

    @SerializedName("questions")
    var questions: List<StructQuestionModel>? = null

    @SerializedName("content")
    var content: String = ""

    @SerializedName("hint")
    var hint: String = ""

    @SerializedName("remark")
    var remark: String = ""

    /**
     * Internal module state, starting at level 1 with an empty answerString.
     */
    internal var level: Int = 1

    internal var answerString: String? = ""

    /**
     * Makes a shallow copy, so the lists are shared with the source. level and answerString are
     * not carried over, so the copy has level 1 and an empty answerString.
     */
    fun copy(): StructQuestionModel {
        return StructQuestionModel().apply {
            answers = this@StructQuestionModel.answers
            content = this@StructQuestionModel.content
            hint = this@StructQuestionModel.hint
            remark = this@StructQuestionModel.remark
            options = this@StructQuestionModel.options
            questions = this@StructQuestionModel.questions
        }
    }
}
