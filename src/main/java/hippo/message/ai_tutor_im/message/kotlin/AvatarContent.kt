/*
 * Carries avatar text or an ImageContent, extra plain text and a guideQaEntrance Opt; all four
 * fields are nullable, so readers must check each one before use.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AvatarContent(
    @SerializedName("avatar_text")
    var avatarText: String? = null,
    @SerializedName("avatar_image")
    var avatarImage: ImageContent? = null,
    @SerializedName("text")
    var text: String? = null,
    @SerializedName("guide_qa_entrance")
    var guideQaEntrance: Opt? = null
) : Serializable
