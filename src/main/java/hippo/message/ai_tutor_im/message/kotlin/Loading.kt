/*
 * Wraps one optional string under the JSON key "content", null by default.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Loading(
    @SerializedName("content")
    var content: String? = null,
) : Serializable
