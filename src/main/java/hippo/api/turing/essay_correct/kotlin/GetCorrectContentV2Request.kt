/*
 * Request naming a single essay by its required Long id, sent as essay_id.
 */
package hippo.api.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetCorrectContentV2Request (
    @SerializedName("essay_id")
    var essayId: Long
) : Serializable
