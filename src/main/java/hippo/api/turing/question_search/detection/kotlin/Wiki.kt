/*
 * Describes one wiki entry read by Gson, with a list of integer type codes and optional text
 * fields.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Unlike its neighbours, id has no default, so no no-argument constructor exists and Kotlin
 * callers must always pass it.
 */
data class Wiki(
        @SerializedName("id")
        var id: Long,
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("type")
        var type: List<Int>? = null,
        @SerializedName("wiki_content")
        var wikiContent: String? = null,
        @SerializedName("schema")
        var schema: String? = null,
        @SerializedName("label")
        var label: String? = null
) : Serializable
