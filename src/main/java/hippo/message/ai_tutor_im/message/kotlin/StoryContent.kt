/*
 * Holds a story message with optional title, desc, item list and button.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Null defaults allow a no-argument constructor.
 */
data class StoryContent(
    @SerializedName("title") var title: String? = null,
    @SerializedName("desc") var desc: String? = null,
    @SerializedName("story") var story: List<StoryItemContent>? = null,
    @SerializedName("button") var button: Opt? = null,
) : Serializable
