/*
 * Bundles a story session id with the clicked question's id and text, each read from a snake_case
 * JSON key.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StoryPediaBizParams(
    @SerializedName("story_session_id")
    var storySessionId: Long? = null,
    @SerializedName("click_question_id")
    var clickQuestionId: Long? = null,
    @SerializedName("click_question_content")
    var clickQuestionContent: String? = null,
) : Serializable
