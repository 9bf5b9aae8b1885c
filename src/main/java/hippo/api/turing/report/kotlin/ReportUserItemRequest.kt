/*
 * Request that wraps one UserItem with an only_check_cip flag; both default to null, so either may
 * be omitted.
 */
package hippo.api.turing.report.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReportUserItemRequest(
    @SerializedName("user_item")
    var userItem: UserItem? = null,
    @SerializedName("only_check_cip")
    var onlyCheckCip: Boolean? = null
) : Serializable
