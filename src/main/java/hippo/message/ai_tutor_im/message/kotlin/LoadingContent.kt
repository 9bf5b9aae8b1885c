/*
 * Pairs optional text with an optional Int loadingType, both null unless passed in and mapped to
 * snake_case JSON keys.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LoadingContent(
    @SerializedName("text")
    var text: String? = null,
    @SerializedName("loading_type")
    var loadingType: Int? = null,
) : Serializable
