/*
 * Response to a cold-start trigger, telling whether a cold start is needed and carrying the
 * resulting card message and ids.
 */
package hippo.ai_tutor.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All fields except statusInfo default to null, so callers must null-check them before use.
 */
data class TriggerColdStartMessageResponse(
    @SerializedName("need_cold_start")
    var needColdStart: Boolean? = null,
    @SerializedName("card_message")
    var cardMessage: String? = null,
    @SerializedName("ext")
    var ext: MutableMap<String, String>? = null,
    @SerializedName("msg_id")
    var msgId: Long? = null,
    @SerializedName("biz_unique_id")
    var bizUniqueId: String? = null,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable {
}
