/*
 * Pairs a recommended FAQ question text with an optional Long id, read from JSON.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FaqQuestion(@SerializedName("id") var id: Long? = null, @SerializedName("rec_question") var recQuestion: String) : Serializable {
}
