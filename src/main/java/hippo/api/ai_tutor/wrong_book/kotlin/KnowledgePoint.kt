/*
 * Carries a knowledge point's name and numeric id, serialized under plain JSON keys.
 */
package hippo.api.ai_tutor.wrong_book.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class KnowledgePoint(
    @SerializedName("name")
    var name: String,
    @SerializedName("id")
    var id: Long
) : Serializable
