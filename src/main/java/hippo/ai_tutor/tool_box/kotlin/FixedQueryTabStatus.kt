/*
 * Four tab status codes from 0 to 3, each one lower than the same name in FixedQueryStatus; for
 * example, Online is 1 here and 2 there.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FixedQueryTabStatus(val value: Int) {
    @SerializedName("0")
    WaitForPublish(0),
    @SerializedName("1")
    Online(1),
    @SerializedName("2")
    Offline(2),
    @SerializedName("3")
    Deprecated(3);

    companion object {
        @JvmStatic fun findByValue(value: Int) = FixedQueryTabStatus.values().firstOrNull { it.value == value }
    }
}
