package hippo.common.frontier.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Under Gson, a missing action_time leaves actionTime at 0 rather than null. Nothing here checks
 * commonCard or popWindow against remindType.
 */
data class FrontierMessageRemind(
    // remind type
    @SerializedName("remind_type")
    var remindType: RemindType,
    // remind level
    @SerializedName("remind_level")
    var remindLevel: RemindLevel,
    // action time
    @SerializedName("action_time")
    var actionTime: Long,
    // remind type common card
    @SerializedName("common_card")
    var commonCard: RemindCommonCard? = null,
    // remind type pop window
    @SerializedName("pop_window")
    var popWindow: RemindPopWindow? = null
): Serializable
