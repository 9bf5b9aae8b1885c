/*
 * Describes one customized book as returned by the service: its ids, name, cover, question counts,
 * type, subject and flags for display and for edit or delete permission. Every field is nullable
 * with a null default, so partial JSON still maps and Kotlin generates a no-argument constructor.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The id comes both as a Long and as a String, and nothing here keeps them in step. Callers should
 * treat null on any field as absent, not as zero or false. Unlike in the create request, the cover
 * may be null here.
 */
data class CustomizeBook(
        @SerializedName("customized_book_id")
        var customizedBookId: Long? = null,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("cover_image")
        var coverImage: CoverImage? = null,
        @SerializedName("question_num")
        var questionNum: Int? = null,
        @SerializedName("book_type")
        var bookType: CustomizeBookType? = null,
        @SerializedName("is_support_knowledge_point_display")
        var isSupportKnowledgePointDisplay: Boolean? = null,
        @SerializedName("new_question_num")
        var newQuestionNum: Int? = null,
        @SerializedName("is_hide_name")
        var isHideName: Boolean? = null,
        @SerializedName("can_edit_name")
        var canEditName: Boolean? = null,
        @SerializedName("can_delete")
        var canDelete: Boolean? = null,
        @SerializedName("is_use_default_cover")
        var isUseDefaultCover: Boolean? = null,
        @SerializedName("customized_book_id_str")
        var customizedBookIdStr: String? = null,
        @SerializedName("subject")
        var subject: Subject? = null
) : Serializable
