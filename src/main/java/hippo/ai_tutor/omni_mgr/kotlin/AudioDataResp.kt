/*
 * Acknowledgement carrying its own sequence id, the sequence id it acknowledges and the RTC user
 * id.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AudioDataResp(
    @SerializedName("seq_id")
    var seqId: Long,

    @SerializedName("ack_seq_id")
    var ackSeqId: Long,

    /**
     * RTC_USER_ID
     */
    @SerializedName("rtc_user_id")
    var rtcUserId: String
) : Serializable
