/*
 * Describes one general vision record with its id, image list, user id, creation time and schema
 * string; each of them is required.
 */
package hippo.api.turing.question_search.question.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeneralVision(

    @SerializedName("general_vision_id")
    var generalVisionId: Long,

    @SerializedName("images")
    var images: List<Image>,

    @SerializedName("user_id")
    var userId: Long,

    @SerializedName("create_time")
    var createTime: Long,

    @SerializedName("schema")
    var schema: String

):Serializable
