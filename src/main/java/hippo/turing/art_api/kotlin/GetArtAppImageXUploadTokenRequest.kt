/*
 * Gson writes this request body from its two optional fields, using the snake_case keys below and
 * leaving out nulls by default.
 */
package hippo.turing.art_api.kotlin

import com.google.gson.annotations.SerializedName

data class GetArtAppImageXUploadTokenRequest(
    @SerializedName("imagex_service_id")
    var imagexServiceId: String? = null,
    @SerializedName("sdk_version")
    var sdkVersion: Int? = null
)
