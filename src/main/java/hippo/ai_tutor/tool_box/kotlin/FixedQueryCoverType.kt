/*
 * Names two cover types, each tied to an Int code equal to its SerializedName string, so Gson
 * writes LargeWord as "0".
 */
package hippo.ai_tutor.tool_box.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FixedQueryCoverType(val value: Int) {
    @SerializedName("0")
    LargeWord(0),
    @SerializedName("1")
    PicAndWord(1);

    companion object {
        @JvmStatic fun findByValue(value: Int) = FixedQueryCoverType.values().firstOrNull { it.value == value }
    }
}
