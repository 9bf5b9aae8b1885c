/*
 * Groups, under one point string, its search ids and the wrong-book questions held as not
 * recommended, with all fields required.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName

data class PointWrongQuestions(
        @SerializedName("point")
        var point: String,
        @SerializedName("search_ids")
        var searchIds: List<Long>,
        @SerializedName("not_recommend_questions")
        var notRecommendQuestions: List<WrongBookQuestion>):java.io.Serializable{
}
