/*
 * Defines the kinds of query input as Int-coded constants, serialized by Gson as the matching
 * digit string. The companion's lookup turns a code back into a constant.
 */
package hippo.service.common.ai_tutor.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class LiveTutorQueryType(val value: Int) {
    /**
     * 未知
     */
    @SerializedName("0")
    Unknown(0),

    /**
     * 文本
     */
    @SerializedName("1")
    Text(1),

    /**
     * 固问类型
     */
    @SerializedName("2")
    FixedQuery(2),

    /**
     * 图片
     */
    @SerializedName("3")
    Image(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): LiveTutorQueryType? = LiveTutorQueryType.fromValue(value);

        /**
         * 2 returns FixedQuery, while 5 returns null. Unknown is returned only for an explicit 0,
         * never for an unrecognised code.
         */
        fun fromValue(value: Int): LiveTutorQueryType? {
            return when (value) {
                0 -> LiveTutorQueryType.Unknown
                1 -> LiveTutorQueryType.Text
                2 -> LiveTutorQueryType.FixedQuery
                3 -> LiveTutorQueryType.Image
                else -> {
                    null
                }
            }
        }
    }
}
