/*
 * Enumerates caller business kinds by Int code 0 to 3; Gson uses each code's text as the name, and
 * findByValue maps an Int back.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class BusinessType (val value: Int) {
    @SerializedName("0") UnknownBusiness(0),

    @SerializedName("1") Hippo(1),

    @SerializedName("2") Doubao(2),

    @SerializedName("3") Douyin(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): BusinessType? {
            return when(value){
                0 -> UnknownBusiness
                1 -> Hippo
                2 -> Doubao
                3 -> Douyin
                else -> null
            }
        }
    }
}
