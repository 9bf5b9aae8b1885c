/*
 * Wraps only a StatusInfo, which Gson maps to and from the status_info key of the JSON body.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TriggerSpokenEnglishPronunciationReplyResponse (
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
