/*
 * Groups the guide, search, res and item ids with a round, a status and a planned flag under
 * snake_case JSON keys.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property defaults to null, so callers can set any subset of them.
 */
data class GuideQaInfo(
    @SerializedName("guide_id")
    var guideId: Long? = null,
    @SerializedName("search_id")
    var searchId: Long? = null,
    @SerializedName("res_id")
    var resId: Long? = null,
    @SerializedName("item_id")
    var itemId: Long? = null,
    @SerializedName("round")
    var round: Int? = null,
    @SerializedName("guide_status")
    var guideStatus: Int? = null,
    @SerializedName("is_planned")
    var isPlanned: Boolean? = null
) : Serializable
