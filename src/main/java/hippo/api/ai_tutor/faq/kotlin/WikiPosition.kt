/*
 * Holds the start_pos integer list for a Wiki entry's position.
 */
package hippo.api.ai_tutor.faq.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WikiPosition(
    @SerializedName("start_pos")
    var startPos: List<Int>
):Serializable
