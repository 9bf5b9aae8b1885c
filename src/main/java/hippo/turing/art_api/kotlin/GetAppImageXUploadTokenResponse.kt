/*
 * Gson fills this reply from snake_case JSON keys: token, session and key fields, expiry and
 * current times kept as strings, an optional service id, and a status block.
 */
package hippo.turing.art_api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

/**
 * Only imagexServiceId is declared nullable. Gson sets fields by reflection and skips Kotlin's
 * null checks, so a missing key can still leave a non-null field null.
 */
data class GetAppImageXUploadTokenResponse(
    @SerializedName("token")
    var token: String,
    @SerializedName("session_token")
    var sessionToken: String,
    @SerializedName("expired_time")
    var expiredTime: String,
    @SerializedName("current_time")
    var currentTime: String,
    @SerializedName("access_key_id")
    var accessKeyId: String,
    @SerializedName("secret_access_key")
    var secretAccessKey: String,
    @SerializedName("imagex_service_id")
    var imagexServiceId: String? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
)
