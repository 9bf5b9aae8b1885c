/*
 * Serializable pair of Long identifiers, mapped by Gson to search_id and res_id.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PsParam(
    @SerializedName("search_id")
    var searchId : Long,
    @SerializedName("res_id")
    var resId : Long
) : Serializable {
}
