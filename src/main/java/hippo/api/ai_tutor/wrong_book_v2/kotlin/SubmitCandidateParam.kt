/*
 * One candidate entry for a submit call, keyed by uniq_key and detection_id, with a subject code
 * and a source type.
 */
package hippo.api.ai_tutor.wrong_book_v2.kotlin

import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookV2SourceType
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * No field has a default, so all four are required.
 */
data class SubmitCandidateParam(

	@SerializedName("uniq_key")
	var uniqKey: String,

	@SerializedName("detection_id")
	var detectionId: Long,

	@SerializedName("subject")
	var subject: Int,

	@SerializedName("source_type")
	var sourceType: WrongBookV2SourceType

) : Serializable
