/*
 * Carries an interaction mode change together with oriTutorId.
 */
package hippo.api.doubao.biz.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Both fields default to null, so an instance built with no arguments is valid.
 */
data class ModifyInteractionModeParam(
    @SerializedName("interaction_mode") var interactionMode: Int? = null,
    @SerializedName("ori_tutor_id") var oriTutorId: Long? = null
): Serializable
