/*
 * Carries limit and cursor under identically named JSON keys; both are nullable, so either may be
 * left unset.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetCreativePicRecordListRequest (
    @SerializedName("limit")
    var limit: Int? = null,
    @SerializedName("cursor")
    var cursor: String? = null
) : Serializable {
}
