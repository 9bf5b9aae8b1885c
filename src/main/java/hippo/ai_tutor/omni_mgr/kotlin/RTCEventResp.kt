/*
 * Reply to an RTC event, carrying its own seqId plus an acknowledged ackSeqId.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RTCEventResp(
    @SerializedName("seq_id")
    var seqId: Long,
    @SerializedName("ack_seq_id")
    var ackSeqId: Long
) : Serializable
