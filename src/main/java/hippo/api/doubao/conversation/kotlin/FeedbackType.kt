/*
 * Maps feedback codes 0–6 to constants whose Gson names match each value; fromValue returns null
 * outside that range, so callers must handle a null result.
 */
package hippo.api.doubao.conversation.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FeedbackType(val value: Int) {
    /**
     * Code 0 here is a real case rather than Unknown, so fromValue(0) yields QaSession and the
     * enum has no fallback constant.
     */
    @SerializedName("0") QaSession(0),
    @SerializedName("1") MsgErr(1),
    @SerializedName("2") GuideFinish(2),
    @SerializedName("3") GuideExit(3),
    @SerializedName("4") GuidePermanent(4),
    @SerializedName("5") RealTimeCallFinish(5),
    @SerializedName("6") LiveTutorExit(6);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): FeedbackType? = FeedbackType.fromValue(value)
        fun fromValue(value: Int) = when (value) {
            0 -> QaSession
            1 -> MsgErr
            2 -> GuideFinish
            3 -> GuideExit
            4 -> GuidePermanent
            5 -> RealTimeCallFinish
            6 -> LiveTutorExit
            else -> null
        }
    }
}
