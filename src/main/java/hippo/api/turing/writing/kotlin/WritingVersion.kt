/*
 * Holds one numbered version of a writing as Serializable data, with Gson mapping each snake_case
 * JSON key onto its camelCase property.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so the constructor can be called with none of
 * them set.
 */
data class WritingVersion(
    @SerializedName("writing_version_id")
    var writingVersionId: Long? = null,
    @SerializedName("version")
    var version: Int? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("content")
    var content: String? = null,
    @SerializedName("focus_sentence")
    var focusSentence: List<String>? = null,
    @SerializedName("inspiration")
    var inspiration: String? = null,
    @SerializedName("chinese")
    var chinese: ChineseVersion? = null,
    @SerializedName("english")
    var english: EnglishVersion? = null
): Serializable
