/*
 * Response body holding a map from word strings to string values under word_2_character, plus a
 * status_info block. Gson reads and writes both fields through their serialized names.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class CharacterStrokesResponse(
    @SerializedName("word_2_character")
    var word2Character: MutableMap<String,String> ,

    @SerializedName("status_info")
    var statusInfo: StatusInfo ,
): Serializable
