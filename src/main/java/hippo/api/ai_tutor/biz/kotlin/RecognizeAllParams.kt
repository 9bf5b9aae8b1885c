/*
 * Wraps one nullable image key, serialized under image_key, for a recognize-all request.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RecognizeAllParams(
            
            @SerializedName("image_key")
            var imageKey: String? = null
) : Serializable
