/*
 * Defines the retry scenarios as Int-coded constants that Gson writes as digit strings. The
 * companion maps a code back to a constant.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 *重试相关参数
 */
@RpcKeep
enum class RetryScene(val value: Int) {
    /**
     *未知
     */
    @SerializedName("0")
    Unknown(0),

    /**
     *失败重试
     */
    @SerializedName("1")
    Fail(1),

    /**
     *多问题切换重试
     */
    @SerializedName("2")
    ChangeRecQues(2);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): RetryScene? = RetryScene.fromValue(value);

        /**
         * 1 returns Fail and 2 returns ChangeRecQues. Any number outside 0 to 2 returns null
         * rather than Unknown.
         */
        fun fromValue(value: Int): RetryScene? {
            return when (value) {
                0 -> RetryScene.Unknown
                1 -> RetryScene.Fail
                2 -> RetryScene.ChangeRecQues
                else -> {
                    null
                }
            }
        }
    }
}
