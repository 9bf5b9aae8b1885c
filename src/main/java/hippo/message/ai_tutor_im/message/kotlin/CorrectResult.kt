/*
 * Carries a correction outcome whose fields Gson maps to snake_case JSON keys, both of them
 * optional.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Both fields default to null, so an instance can be built with no arguments.
 */
data class CorrectResult(
    @SerializedName("has_correct_reason")
    var hasCorrectReason: Boolean? = null,

    @SerializedName("correct_status")
    var correctStatus: Int? = null,

    ) : Serializable
