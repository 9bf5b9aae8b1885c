/*
 * Response returning a token string and a Long user ID together with a status.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All three properties are non-nullable with no defaults, so each must be supplied when
 * constructing this class in Kotlin.
 */
data class GetImTokenResponse(
    @SerializedName("token")
    var token: String,
    @SerializedName("hippo_user_id")
    var hippoUserId: Long,
    @SerializedName("status_info")
    var statusInfo: StatusInfo,
) : Serializable
