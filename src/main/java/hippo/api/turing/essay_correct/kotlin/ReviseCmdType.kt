/*
 * Enumerates revise commands by Int code, with Gson names matching the codes; findByValue maps 0
 * to 3 to constants and any other Int, such as -1 or 4, to null.
 */
package hippo.api.turing.essay_correct.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ReviseCmdType (val value: Int){
    @SerializedName("0") Unknown(0),

    @SerializedName("1") Apply(1),

    @SerializedName("2") Ignore(2),

    @SerializedName("3") Recall(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ReviseCmdType? {
            return when(value) {
                0 -> Unknown
                1 -> Apply
                2 -> Ignore
                3 -> Recall
                else -> null
            }
        }
    }
}
