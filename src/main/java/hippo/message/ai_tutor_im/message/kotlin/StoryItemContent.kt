/*
 * One entry of StoryContent's story list, with a required schema string, image and title.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StoryItemContent(
    @SerializedName("schema") var schema: String,
    @SerializedName("image") var image: ImageContent,
    @SerializedName("title") var title: String
) : Serializable
