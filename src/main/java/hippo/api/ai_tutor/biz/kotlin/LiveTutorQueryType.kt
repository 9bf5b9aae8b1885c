/*
 * Maps how a question was asked, as codes 0 to 3, to constants; Gson writes each one as its digit
 * string, so Image is sent as "3".
 */
package hippo.api.ai_tutor.biz.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// 刷题 query 类型
@RpcKeep
enum class LiveTutorQueryType(val value: Int) {
    // 未知
    @SerializedName("0")
    Unknown(0),
    // 文字提问
    @SerializedName("1")
    Text(1),
    // 预设 query
    @SerializedName("2")
    FixedQuery(2),
    // 拍照提问
    @SerializedName("3")
    Image(3);
    

    companion object {
        /**
         * findByValue returns null beyond 3 instead of Unknown, leaving the fallback to the
         * caller.
         */
        @JvmStatic
        fun findByValue(value: Int): LiveTutorQueryType? = when (value) {
            0 -> LiveTutorQueryType.Unknown
            1 -> LiveTutorQueryType.Text
            2 -> LiveTutorQueryType.FixedQuery
            3 -> LiveTutorQueryType.Image
            else -> null
        }
    }

}
