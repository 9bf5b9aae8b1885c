/*
 * Gson-mapped, serializable record of five integer pronunciation scores and codes, each keyed by
 * its snake_case JSON name.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All five fields are non-null Int with no defaults, so every value must be given when it is
 * constructed in Kotlin.
 */
data class PronunciationEval(
    /**
     * summary score
     */
    @SerializedName("summary")
    var summary : Int,
    /**
     * accuracy score
     */
    @SerializedName("accuracy")
    var accuracy : Int,
    /**
     * completeness score
     */
    @SerializedName("completeness")
    var completeness : Int,
    /**
     * fluency score
     */
    @SerializedName("fluency")
    var fluency : Int,
    /**
     * error type
     */
    @SerializedName("error_type")
    var errorType : Int
) : Serializable {
}
