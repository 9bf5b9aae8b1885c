package hippo.api.ai_tutor.biz.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 进入 tab 的入参
 */
data class LiveTutorParams (
    @SerializedName("detection_id")
    var detectionId: Long,
    @SerializedName("search_id")
    var searchId: Long,
    @SerializedName("res_id")
    var resId: Long,
) : Serializable
