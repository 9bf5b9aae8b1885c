/*
 * Pairs a title and a configuration string with an optional FeedbackResult, which Gson maps as a
 * nested JSON object.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FeedbackContent(
    @SerializedName("title")
    var title:String,
    @SerializedName("feedback_conf")
    var feedbackConf:String,
    @SerializedName("feeback_res")
    var feebackRes: FeedbackResult? = null
):Serializable
