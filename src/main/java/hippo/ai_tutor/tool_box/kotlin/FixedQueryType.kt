/*
 * Two query kinds, Knowledge as 0 and Question as 1; findByValue(1) returns Question, and
 * findByValue(2) returns null.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FixedQueryType(val value: Int) {
    @SerializedName("0")
    Knowledge(0),
    @SerializedName("1")
    Question(1);

    companion object {
        @JvmStatic fun findByValue(value: Int) = FixedQueryType.values().firstOrNull { it.value == value }
    }
}
