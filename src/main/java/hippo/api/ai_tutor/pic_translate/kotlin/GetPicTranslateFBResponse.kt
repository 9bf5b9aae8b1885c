/*
 * Serializable Gson response that pairs the strings under feedback_list with StatusInfo. Both
 * fields are declared non-nullable.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetPicTranslateFBResponse (

    @SerializedName("feedback_list")
    var feedbackList: List<String>,

    @SerializedName("status_info")
    var statusInfo: StatusInfo

) : Serializable
