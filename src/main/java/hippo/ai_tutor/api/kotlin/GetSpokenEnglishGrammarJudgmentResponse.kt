/*
 * Grammar judgment result: judgment and example text, with level and type as plain Int codes, plus
 * the StatusInfo carried by every response here.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetSpokenEnglishGrammarJudgmentResponse(
    @SerializedName("judgment")
    var judgment: String,
    @SerializedName("level")
    var level: Int,
    @SerializedName("example")
    var example: String,
    @SerializedName("type")
    var type: Int,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
