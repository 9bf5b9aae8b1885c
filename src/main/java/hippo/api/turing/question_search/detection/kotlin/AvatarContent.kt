/*
 * Carries an avatar's text and image, a plain text, and a nested entrance config, each under a
 * snake_case JSON key for Gson.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property defaults to null, which also gives the class a no-argument constructor.
 */
data class AvatarContent(
    @SerializedName("avatar_text")
    var avatarText: String? = null,
    @SerializedName("avatar_image")
    var avatarImage: ImageContent? = null,
    @SerializedName("text")
    var text: String? = null,
    /**
     * 二问入口配置
     */
    @SerializedName("guide_qa_entrance")
    var guideQaEntrance: OptConfigContent? = null,

    ) : Serializable
