/*
 * Carries an interaction mode and an original tutor id, both optional, as JSON keys for Gson.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ModifyInteractionModeParam(
    @SerializedName("interaction_mode")
    var interactionMode: Int? = null,
    @SerializedName("ori_tutor_id")
    var oriTutorId: Long? = null,
) : Serializable
