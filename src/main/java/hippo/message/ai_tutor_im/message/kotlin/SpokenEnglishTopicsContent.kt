/*
 * Carries a spoken English topics message whose snake_case JSON keys map onto camel-case
 * properties.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every argument lacks a default, so callers supply all four.
 */
data class SpokenEnglishTopicsContent(
    @SerializedName("content") var content: String,
    @SerializedName("topics") var topics: List<Opt>,
    @SerializedName("change_practice") var changePractice: Opt,
    @SerializedName("has_restart") var hasRestart: Boolean
) : Serializable
