/*
 * Maps the reason a session restarts, codes 0 to 3, to constants; codes 1 to 3 separate error
 * restarts, restarts triggered by the RTC client and switches of interaction mode.
 */
package hippo.api.ai_tutor.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class RestartScene(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    //State Error时进行重试场景(包含接口返回失败 和 RTC Error场景)
    @SerializedName("1")
    ErrorRestart(1),
    //RTC Client 侧触发进行重试场景
    @SerializedName("2")
    RtcClientRestart(2),
    //修改交互方式时进行的主动更换（只有Doubao场景会有情况）
    @SerializedName("3")
    ModifyInteractionMode(3);
    

    companion object {
        /**
         * Returns null for codes outside 0 to 3, so an unrecognised restart reason is not turned
         * into Unknown here.
         */
        @JvmStatic
        fun findByValue(value: Int): RestartScene? = when (value) {
            0 -> RestartScene.Unknown
            1 -> RestartScene.ErrorRestart
            2 -> RestartScene.RtcClientRestart
            3 -> RestartScene.ModifyInteractionMode
            else -> null
        }
    }

}
