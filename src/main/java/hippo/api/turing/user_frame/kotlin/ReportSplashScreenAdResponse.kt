/*
 * Serializable Gson model holding only the status read from the JSON key "status_info".
 */
package hippo.api.turing.user_frame.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReportSplashScreenAdResponse(
    @SerializedName("status_info") var statusInfo: StatusInfo,
) : Serializable {
}
