/*
 * Gson serializes this request under the snake_case keys named below; both fields default to null,
 * and Gson omits null fields unless configured otherwise.
 */
package hippo.turing.art_api.kotlin

import com.google.gson.annotations.SerializedName

data class GetAppImageXUploadTokenRequest(
    @SerializedName("imagex_service_id")
    var imagexServiceId: String? = null,
    @SerializedName("sdk_version")
    var sdkVersion: Int? = null
)
