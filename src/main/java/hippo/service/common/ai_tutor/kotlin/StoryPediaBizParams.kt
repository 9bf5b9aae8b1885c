/*
 * Carries a picture-book session plus the id and text of the clicked question; all three fields
 * default to null, so a caller can set any subset.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StoryPediaBizParams(
    /**
     * 绘本会话id
     */
    @SerializedName("story_session_id")
    var storySessionId: Long? = null,
    /**
     * 点击的绘本问题id
     */
    @SerializedName("click_question_id")
    var clickQuestionId: Long? = null,
    /**
     * 点击的绘本问题内容
     */
    @SerializedName("click_question_content")
    var clickQuestionContent: String? = null
) : Serializable
