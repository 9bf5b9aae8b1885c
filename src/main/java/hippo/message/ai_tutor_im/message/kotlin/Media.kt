/*
 * Holds one media item: a non-null Int mediaType plus nullable image, video, rich text, hyperlink
 * list and Opt list.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Nothing here ties mediaType to the filled field; all five content fields default to null.
 */
data class Media(
    @SerializedName("media_type")
    var mediaType: Int,
    @SerializedName("image")
    var image: ImageContent? = null,
    @SerializedName("video")
    var video: VideoContent? = null,
    @SerializedName("text")
    var text: RichTextContent? = null,
    @SerializedName("hyperlink_list")
    var hyperlinkList: HyperlinkListContent? = null,
    @SerializedName("opts")
    var opts: List<Opt>? = null,
) : Serializable
