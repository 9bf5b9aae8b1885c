/*
 * Encodes orientation angles as quarter-turn step indexes rather than degrees: code 1 is Angle_90,
 * 2 is Angle_180 and 3 is Angle_270.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class Orientation (val value: Int) {

    @SerializedName("0") Angle_0(0),

    @SerializedName("1") Angle_90(1),

    @SerializedName("2") Angle_180(2),

    @SerializedName("3") Angle_270(3);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): Orientation? {
            return when(value){
                0 -> Angle_0
                1 -> Angle_90
                2 -> Angle_180
                3 -> Angle_270
                else -> null
            }
        }
    }
}
