/*
 * Holds a request payload with an interaction mode and an ori tutor id, which Gson maps to
 * snake_case keys.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Both fields are nullable and default to null, so either one may be left unset.
 */
data class ModifyInteractionModeParam(
    @SerializedName("interaction_mode")
    var interactionMode: Int? = null,
    @SerializedName("ori_tutor_id")
    var oriTutorId: Long? = null
) : Serializable
