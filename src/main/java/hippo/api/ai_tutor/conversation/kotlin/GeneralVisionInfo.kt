/*
 * Carries one general vision id, serialized by Gson as general_vision_id.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeneralVisionInfo(
    @SerializedName("general_vision_id")
    var generalVisionId: Long,
) : Serializable
