/*
 * Holds only the status_info object of a JSON reply, read by Gson under that key.
 */
package hippo.oral_cal.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SetUserConfResponse (
    @SerializedName("status_info")
    var statusInfo: StatusInfo
): Serializable
