/*
 * Wraps one optional image URL string, serialized by Gson as image_url.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName

data class CommonOCRRequest(
    @SerializedName("image_url")
    var imageUrl: String? = null,
)
