/*
 * Holds only the status_info object of a JSON reply, mapped by Gson through SerializedName.
 */
package hippo.oral_cal.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReportEnterResponse(
        @SerializedName("status_info")
        var statusInfo: StatusInfo
): Serializable
