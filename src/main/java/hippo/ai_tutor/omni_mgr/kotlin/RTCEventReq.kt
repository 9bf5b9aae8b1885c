/*
 * Gson payload for one RTC event, numbered by seqId. vadChangeData is the only optional field and
 * defaults to null.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RTCEventReq(
    @SerializedName("seq_id")
    var seqId: Long,
    @SerializedName("rtc_user_id")
    var rtcUserId: String,
    @SerializedName("event_type")
    var eventType: RTCEventType,
    @SerializedName("vad_change_data")
    var vadChangeData: VADChangeData? = null
) : Serializable
