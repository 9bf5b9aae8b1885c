/*
 * Carries a content item's id, type, intention, text, search flag and rec type, which Gson maps to
 * the snake_case JSON keys named in the annotations.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FeedRecQues(
    @SerializedName("content_id")
    var contentId: Long,
    @SerializedName("content_type")
    var contentType: Int,
    @SerializedName("intention")
    var intention: Int,
    @SerializedName("content")
    var content: String,
    @SerializedName("need_search")
    var needSearch:Boolean,
    @SerializedName("rec_type")
    var recType:Int
): Serializable
