/*
 * Holds a paged history request for Gson; cursorId defaults to null, so a request can be built
 * from limit and useMaster alone.
 */
package hippo.api.ai_tutor.live_tutor.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetLiveTutorNoConsumeHistoryRequest(
    @SerializedName("limit")
    var limit: Long,
    @SerializedName("use_master")
    var useMaster: Boolean,
    @SerializedName("cursor_id")
    var cursorId: Long? = null
) : Serializable {
}
