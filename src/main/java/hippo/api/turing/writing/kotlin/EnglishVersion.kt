/*
 * Groups English results as three pairs (ideas, phrases and sentences), each a required
 * StreamStatus beside nullable text that defaults to null when built in Kotlin.
 */
package hippo.api.turing.writing.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EnglishVersion(
    @SerializedName("idea_status") var ideaStatus: StreamStatus,
    @SerializedName("ideas") var ideas: String? = null,
    @SerializedName("phrase_status") var phraseStatus: StreamStatus,
    @SerializedName("phrases") var phrases: String? = null,
    @SerializedName("sentence_status") var sentenceStatus: StreamStatus,
    @SerializedName("sentences") var sentences: String? = null
): Serializable
