/*
 * Tips come back as one String next to StatusInfo, under the JSON keys tips and status_info.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSpokenEnglishTalkingTipsResponse(
    @SerializedName("tips")
    var tips: String,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
