/*
 * Wraps a nullable OCRData payload with a required message string and integer code, mapped by
 * Gson.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName

data class CommonOCRResponse(
    @SerializedName("data")
    var data: hippo.api.turing.writing.kotlin.OCRData? = null,
    @SerializedName("message")
    var message: String,
    @SerializedName("code")
    var code: Int
)
