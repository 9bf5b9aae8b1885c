/*
 * Describes one carousel entry as an avatar string and a text string; both default to null, so
 * either may be absent.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LiveTutorCarouselConfig(@SerializedName("avatar")
                                   var avatar: String? = null,
                                   @SerializedName("text")
                                   var text: String? = null) : Serializable
