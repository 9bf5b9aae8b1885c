/*
 * Pairs Chinese writing module kinds with int codes 0 to 4, kept in value and, through
 * @SerializedName, used as the JSON form, such as "3" for Outline.
 */
package hippo.api.turing.writing.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ChineseModuleType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Topic(1),
    @SerializedName("2")
    Material(2),
    @SerializedName("3")
    Outline(3),
    @SerializedName("4")
    Example(4);
    companion object {
        @JvmStatic
        fun findByValue(value: Int): ChineseModuleType? = when(value) {
            0 -> Unknown
            1 -> Topic
            2 -> Material
            3 -> Outline
            4 -> Example
            else -> null
        }
    }
}
