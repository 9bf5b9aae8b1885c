/*
 * Response with two integer fields, certify_status and latest_certify_time, alongside the shared
 * status_info object.
 */
package hippo.api.turing.user_register.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetCertifyInfoResponse(
    @SerializedName("certify_status")
    var certifyStatus: Int,
    @SerializedName("latest_certify_time")
    var latestCertifyTime: Int,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
