/*
 * Carries a command's Long sequence id and its CommandType, each under a snake_case JSON key.
 */
package hippo.ai_tutor.omni_mgr.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CommandReq(
    @SerializedName("seq_id")
    var seqId: Long,
    @SerializedName("type")
    var type: CommandType
): Serializable
