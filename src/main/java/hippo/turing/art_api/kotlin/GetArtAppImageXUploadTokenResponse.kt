/*
 * The reply Gson reads into this class has the same keys and types as
 * GetAppImageXUploadTokenResponse: string-valued tokens, keys and times, an optional service id,
 * and a StatusInfo.
 */
package hippo.turing.art_api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName

/**
 * Kotlin's null checks do not apply when Gson fills these fields, so a non-null field whose key is
 * absent can still read back as null.
 */
data class GetArtAppImageXUploadTokenResponse(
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
