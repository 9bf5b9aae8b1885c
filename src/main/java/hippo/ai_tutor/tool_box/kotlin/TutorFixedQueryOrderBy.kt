/*
 * Gives each sort order a code from 0 to 2 that equals its SerializedName string, so JSON carries
 * quoted codes such as "1" for WEIGHT_DESC.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 * 排序方式:
 * DEFAULT		默认排序
 * WEIGHT_DESC	按权重从大到小排序
 * WEIGHT_ASC	按权重从小到大排序
 **/
@RpcKeep
enum class TutorFixedQueryOrderBy(val value: Int) {
    @SerializedName("0")
    DEFAULT(0),

    @SerializedName("1")
    WEIGHT_DESC(1),

    @SerializedName("2")
    WEIGHT_ASC(2);

    companion object {
        /**
         * Scans a fresh values() array on each call; findByValue(2) gives WEIGHT_ASC, and any code
         * outside 0..2 gives null.
         */
        @JvmStatic
        fun findByValue(value: Int) = TutorFixedQueryOrderBy.values().firstOrNull { it.value == value }
    }
}
