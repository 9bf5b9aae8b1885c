/*
 * Classifies a wiki entry as knowledge point, method or experiment, with 0 for Unknown. Gson uses
 * the annotated code, and findByValue returns null for any Int outside 0 to 3.
 */
package hippo.api.ai_tutor.faq.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

// wiki 类型
@RpcKeep
enum class WikiType(val value: Int) {
    @SerializedName("0") Unknown(0),
    @SerializedName("1") Knowledge(1),  // 知识点
    @SerializedName("2") Method(2),     // 方法
    @SerializedName("3") Experiment(3); // 实验

    companion object {
        @JvmStatic
        fun findByValue(value: Int): WikiType? = when(value) {
            0 -> Unknown
            1 -> Knowledge
            2 -> Method
            3 -> Experiment
            else -> null
        }
    }
}
