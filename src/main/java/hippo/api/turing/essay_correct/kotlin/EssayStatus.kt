/*
 * Lists the essay processing states by Int code; each SerializedName text equals the value, and
 * findByValue maps a received code back to a constant or to null.
 */
package hippo.api.turing.essay_correct.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class EssayStatus (val value: Int){
    @SerializedName("0") Unknown(0),

    @SerializedName("12") SubmittedCQCApproved(12),

    @SerializedName("13") SubmittedCQCRejected(13),

    @SerializedName("21") AICorrecting(21),

    @SerializedName("22") AICorrected(22),

    @SerializedName("23") AICorrectedFailed(23),

    @SerializedName("24") AICorrectedFailedRetry(24),

    @SerializedName("32") AICorrectedCQCApproved(32),

    @SerializedName("33") AICorrectedCQCRejected(33),

    @SerializedName("1000") Success(1000);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): EssayStatus? {
            return when(value) {
                0 -> Unknown
                12 -> SubmittedCQCApproved
                13 -> SubmittedCQCRejected
                21 -> AICorrecting
                22 -> AICorrected
                23 -> AICorrectedFailed
                24 -> AICorrectedFailedRetry
                32 -> AICorrectedCQCApproved
                33 -> AICorrectedCQCRejected
                1000 -> Success
                else -> null
            }
        }
    }
}
