/*
 * Holds a guided-question session's state for Gson: the guide, search, file and question ids, plus
 * the overall status and the current round's number and status.
 */
package hippo.api.ai_tutor.conversation.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All fields are nullable and default to null, so keys missing from the JSON stay null.
 */
data class GuideQaInfo(
    //引导提问id
    @SerializedName("guide_id")
    var guideId: Long? = null,
    //	Long? 搜索id
    @SerializedName("search_id")
    var searchId: Long? = null,
    //文件id
    @SerializedName("res_id")
    var resId: Long? = null,
    //	Long? 题目id
    @SerializedName("item_id")
    var itemId: Long? = null,
    // Int? 当前round
    @SerializedName("round")
    var round: Int? = null,
    // Int? 总体状态
    @SerializedName("guide_status")
    var guideStatus: Int? = null,
    //当前round状态
    @SerializedName("current_round_status")
    var currentRoundStatus: CurrentRoundStatus? = null
) : Serializable
