/*
 * Request naming one essay by its nullable id, sent under the JSON key essay_id.
 */
package hippo.api.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetEssayReportDetailRequest(
        @SerializedName("essay_id")
        var essayId: Long? = null
) : Serializable
