/*
 * Pairs a text with an Image, both declared non-null, under the JSON keys text and image.
 */
package hippo.message.ai_tutor_rtc_protocol.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MixedData(
    @SerializedName("text") var text: String,
    @SerializedName("image") var image: Image,
) : Serializable
