/*
 * Response holding upload credentials, time values kept as strings and a status block; Gson maps
 * each property to its annotated key.
 */
package hippo.api.turing.media.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only imagexServiceId is nullable; Gson sets fields reflectively, so an absent JSON key can still
 * leave a non-null type holding null.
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
) : Serializable
