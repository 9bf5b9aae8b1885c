/*
 * Carries two non-null Long ids, seq_id and ack_seq_id, so both must be given at construction.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CommandResp(
    @SerializedName("seq_id")
    var seqId: Long,
    @SerializedName("ack_seq_id")
    var ackSeqId: Long
): Serializable
