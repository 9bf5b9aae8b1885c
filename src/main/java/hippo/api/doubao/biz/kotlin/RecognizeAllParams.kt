/*
 * Carries a single image key, written to JSON as image_key.
 */
package hippo.api.doubao.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RecognizeAllParams(
    @SerializedName("image_key")
    var imageKey: String? = null,
) : Serializable
