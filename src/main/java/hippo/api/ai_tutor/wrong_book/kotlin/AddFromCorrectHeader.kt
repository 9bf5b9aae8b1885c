/*
 * Header data holding a single question_num count, mapped to JSON by Gson.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AddFromCorrectHeader(
    @SerializedName("question_num")
    var questionNum: Int
) : Serializable
