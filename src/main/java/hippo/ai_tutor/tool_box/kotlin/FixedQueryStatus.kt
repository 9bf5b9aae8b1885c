/*
 * Five status codes from 0 to 4, written by Gson as quoted codes.
 */
package hippo.ai_tutor.tool_box.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class FixedQueryStatus(val value: Int) {
    @SerializedName("0")
    InProduct(0),
    /**
     * WaitForPublish is 1 here but 0 in FixedQueryTabStatus, so a code from one enum must not be
     * looked up in the other.
     */
    @SerializedName("1")
    WaitForPublish(1),
    @SerializedName("2")
    Online(2),
    @SerializedName("3")
    Offline(3),
    @SerializedName("4")
    Deprecated(4);

    companion object {
        @JvmStatic fun findByValue(value: Int) = FixedQueryStatus.values().firstOrNull { it.value == value }
    }
}
