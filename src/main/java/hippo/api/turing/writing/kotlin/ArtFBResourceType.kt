/*
 * Ties each resource kind to an integer code: value holds it, @SerializedName makes Gson write it
 * as that code in string form, and findByValue maps an int back.
 */
package hippo.api.turing.writing.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ArtFBResourceType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    WritingRecord(1),
    @SerializedName("2")
    WritingVersion(2),
    @SerializedName("3")
    RewriteRecord(3),
    @SerializedName("4")
    Conversation(4),
    /**
     * Codes skip 5 to 20, so findByValue returns null for any of them.
     */
    @SerializedName("21")
    EssayCorrect(21);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): ArtFBResourceType? = when(value) {
            0 -> Unknown
            1 -> WritingRecord
            2 -> WritingVersion
            3 -> RewriteRecord
            4 -> Conversation
            21 -> EssayCorrect
            else -> null
        }
    }
}
