/*
 * Carries three Long identifiers as JSON with snake_case keys; all three must be given to the
 * constructor.
 */
package hippo.service.common.ai_tutor.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LiveTutorParams(

    //搜题id
    @SerializedName("detection_id")
    var detectionId: Long,

    //检索id
    @SerializedName("search_id")
    var searchId: Long,

    //检索结果列表id
    @SerializedName("res_id")
    var resId: Long

) : Serializable
