/*
 * Holds the selected label ids and the free-text feedback that sit inside FeedbackContent's result
 * field.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FeedbackResult(
    @SerializedName("selected_label_id")
    var selectedLabelId:List<Int>,
    @SerializedName("custom_feedback")
    var customFeedback:String
):Serializable
