/*
 * Holds the inputs for fetching correction content, read and written by Gson under the listed JSON
 * keys.
 */
package hippo.api.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName

import ixleno.turing_essay_correct.kotlin.EssayCorrectOption

import java.io.Serializable

/**
 * All four fields default to null, so Kotlin also generates a no-argument constructor.
 */
data class GetCorrectContentRequest(
    @SerializedName("essay_id")
    var essayId: Long? = null,
    @SerializedName("scene")
    var scene: CnScene? = null,
    @SerializedName("edited_essay")
    var editedEssay: String? = null,
    @SerializedName("option")
    var option: EssayCorrectOption? = null
) : Serializable
