/*
 * Wraps one optional guide QA entrance config, serialized under the key guide_qa_entrance_content.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GuideQaEntranceContent(

	@SerializedName("guide_qa_entrance_content")
	var guideQaEntranceContent: OptConfigContent? = null
) : Serializable
