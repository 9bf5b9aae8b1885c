/*
 * Request body holding a mutable list of word strings, sent under the JSON key word_list.
 */
package hippo.ai_tutor.api.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RpcKeep
data class CharacterStrokesRequest(
    @SerializedName("word_list")
    var wordList: MutableList<String> ,
): Serializable
