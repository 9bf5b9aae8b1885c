package hippo.ai_tutor.api.exercise.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 练习 错题复习 科目选项
 */
data class WrongBookReviewBookOption(
        /**
         * 科目名称
         */
        @SerializedName("name")
        var name: String,

        @SerializedName("book_id")
        var bookId: Long
): Serializable
