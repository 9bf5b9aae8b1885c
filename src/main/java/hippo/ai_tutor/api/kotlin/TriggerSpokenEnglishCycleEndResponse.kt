/*
 * Wraps only a StatusInfo, which Gson reads from and writes to the status_info JSON key.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TriggerSpokenEnglishCycleEndResponse (
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
