/*
 * Carries its own sequence id plus the sequence id it acknowledges.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AudioConfigResp(
    @SerializedName("seq_id")
    var seqId: Long,

    @SerializedName("ack_seq_id")
    var ackSeqId: Long
) : Serializable
