/*
 * Carries the title and jump_schema strings of a live tutor action bar, both declared non-null in
 * Kotlin.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LiveTutorActionBarContent(@SerializedName("jump_schema")
                                     var jumpSchema: String,
                                     @SerializedName("title")
                                     var title: String) : Serializable
