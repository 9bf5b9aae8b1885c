/*
 * Carries one subject's wrong-book summary, mapped to JSON keys by Gson: its cover, a default
 * cover and a question count.
 */
package hippo.api.ai_tutor.wrong_book_v2.kotlin

import hippo.api.ai_tutor.wrong_book.kotlin.CoverImage
import com.edu.k12.hippo.model.kotlin.Subject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only isSupportKnowledgePointDisplay lacks a default, so Kotlin callers must always pass it.
 */
data class SubjectBook(

	@SerializedName("subject")
	var subject: Subject? = null,

	@SerializedName("cover_image")
	var coverImage: CoverImage? = null,

	@SerializedName("default_cover_image")
	var defaultCoverImage: CoverImage? = null,

	@SerializedName("question_num")
	var questionNum: Int? = null,

	@SerializedName("is_support_knowledge_point_display")
	var isSupportKnowledgePointDisplay: Boolean

) : Serializable
