/*
 * Holds optional detection, search and res ids, each mapped from a snake_case JSON key.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so an absent key leaves it null.
 */
data class ResultPageParams(
    @SerializedName("detection_id")
    var detectionId: Long? = null,
    @SerializedName("search_id")
    var searchId: Long? = null,
    @SerializedName("res_id")
    var resId: Long? = null,
) : Serializable
