/*
 * Names two knowledge kinds plus an unknown placeholder, keyed by integer codes 0 to 2. The codes
 * serve both as JSON names and as lookup keys.
 */
package hippo.api.common.strategy_llm_game_common.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class KnowledgeType(val value: Int) {
    @SerializedName("0")
    KnowledgeType_Unknown(0),
    @SerializedName("1")
    KnowledgeType_Detail(1),
    @SerializedName("2")
    KnowledgeType_Quick(2);

    companion object {
        /**
         * Negative or larger codes return null.
         */
        @JvmStatic
        fun findByValue(v: Int) : KnowledgeType? = when (v) {
            0 -> KnowledgeType_Unknown
            1 -> KnowledgeType_Detail
            2 -> KnowledgeType_Quick
            else -> null
        }
    }
}
