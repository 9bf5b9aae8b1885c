/*
 * Holds one reasoning payload: think text, hint text and a think_end flag.
 */
package hippo.ai_tutor_stream.api.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * No field has a default value.
 */
data class ReasoningDataContent(
    @SerializedName(value = "think") var think: String,
    @SerializedName(value = "hint") var hint: String,
    @SerializedName(value = "think_end") var thinkEnd: Boolean,
) : Serializable
