/*
 * Defines why a session was restarted, as Int-coded constants whose @SerializedName strings repeat
 * the code. The companion converts a raw code back to a constant.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 *Restart Scene
 */
@RpcKeep
enum class RestartScene(val value: Int) {
    /**
     *未知
     */
    @SerializedName("0")
    Unknown(0),

    /**
     *服务端错误发起重启
     */
    @SerializedName("1")
    ErrorRestart(1),

    /**
     *RtcClient 结束
     */
    @SerializedName("2")
    RtcClientRestart(2),

    /**
     *修改Interaction Mode导致的Restart
     */
    @SerializedName("3")
    ModifyInteractionMode(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): RestartScene? = RestartScene.fromValue(value);

        /**
         * Codes 0 to 3 map in order; for example, 3 returns ModifyInteractionMode. Any code
         * outside that range yields null, so callers must not assume a non-null result.
         */
        fun fromValue(value: Int): RestartScene? {
            return when (value) {
                0 -> RestartScene.Unknown
                1 -> RestartScene.ErrorRestart
                2 -> RestartScene.RtcClientRestart
                3 -> RestartScene.ModifyInteractionMode
                else -> {
                    null
                }
            }
        }
    }
}
