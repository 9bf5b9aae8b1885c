/*
 * Describes one cold-start option read by Gson, linking a guide id and its types to an intention
 * and option id.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only recQues may be left out and defaults to null; the five numeric properties have no defaults.
 */
data class ColdStartOpt(
    @SerializedName("guide_id") var guideId: Long,
    @SerializedName("guide_type") var guideType: Int,
    @SerializedName("sub_guide_type") var subGuideType: Int,
    @SerializedName("intention") var intention: Int,
    @SerializedName("opt_id") var optId: Int,
    @SerializedName("rec_ques") var recQues: FeedRecQues? = null
) : Serializable
