/*
 * Holds only status_info, which is non-null and has no default, so every construction must supply
 * it.
 */
package hippo.api.turing.activity.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReportReadAigcRecordResponse(
    @SerializedName("status_info") var statusInfo: StatusInfo
) : Serializable
