/*
 * Holds the inputs of a content-generation call, with each JSON key named through @SerializedName
 * for Gson.
 */
package hippo.api.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName

import ixleno.turing_essay_correct.kotlin.EssayCorrectOption

import java.io.Serializable

/**
 * Matches GetCorrectContentRequest field for field but adds lastEventId, and every field defaults
 * to null.
 */
data class GenCorrectContentRequest(
    @SerializedName("essay_id")
    var essayId: Long? = null,
    @SerializedName("scene")
    var scene: CnScene? = null,
    @SerializedName("edited_essay")
    var editedEssay: String? = null,
    @SerializedName("option")
    var option: EssayCorrectOption? = null,
    @SerializedName("last_event_id")
    var lastEventId: Long? = null
) : Serializable
