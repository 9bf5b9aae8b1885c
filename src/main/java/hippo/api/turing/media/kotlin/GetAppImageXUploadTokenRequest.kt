/*
 * Request body of two nullable fields, defaulting to null; Gson maps each to its annotated
 * snake_case key.
 */
package hippo.api.turing.media.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetAppImageXUploadTokenRequest(
        @SerializedName("imagex_service_id")
        var imagexServiceId: String? = null,

        @SerializedName("sdk_version")
        var sdkVersion: Int? = null
) : Serializable
