/*
 * One wiki search hit with an id, an optional title, a list of WikiType values, a position status
 * and a WikiPosition.
 */
package hippo.api.ai_tutor.faq.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Wiki(
    @SerializedName("id")
    var id: Long,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("type")
    var type: List<WikiType>? = null,
    @SerializedName("position_status")
    var positionStatus: FAQPositionStatus? = null,
    @SerializedName("position")
    var position: WikiPosition?=null
):Serializable
