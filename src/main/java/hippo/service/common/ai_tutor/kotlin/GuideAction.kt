/*
 * Defines the actions for resuming a guided conversation. Each constant carries an Int code, and
 * its @SerializedName holds the same number as a string, so Gson writes the quoted digits (for
 * example "2") rather than the constant name.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 *恢复对话相关参数
 */
@RpcKeep
enum class GuideAction(val value: Int) {
    /**
     *未知
     */
    @SerializedName("0")
    Unknown(0),

    /**
     *重新开始
     */
    @SerializedName("1")
    Restart(1),

    /**
     *继续
     */
    @SerializedName("2")
    Resume(2),

    /**
     *退出
     */
    @SerializedName("3")
    Exit(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): GuideAction? = GuideAction.fromValue(value);

        fun fromValue(value: Int): GuideAction? {
            return when (value) {
                0 -> GuideAction.Unknown
                1 -> GuideAction.Restart
                2 -> GuideAction.Resume
                3 -> GuideAction.Exit
                else -> {
                    null
                }
            }
        }
    }
}
