/*
 * Enumerates processing steps by Int code 0 to 5, which Gson names by each code's text;
 * findByValue maps a code back to its constant.
 */
package hippo.api.turing.question_search.algorithm_detection.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class ProcessType (val value: Int){

    @SerializedName("0") Unknown(0),

    /**
     * Shares its name with the Orientation enum in this package; in findByValue the bare name
     * resolves to this constant, as the ProcessType? return type requires.
     */
    @SerializedName("1") Orientation(1),

    @SerializedName("2") Detection(2),

    @SerializedName("3") RemoveHandwriting(3),

    @SerializedName("4") Dewarp(4),

    @SerializedName("5") IntentRecognition(5);

    companion object {
        @JvmStatic
        fun findByValue(value: Int): ProcessType? {
            return when(value) {
                0 -> Unknown
                1 -> Orientation
                2 -> Detection
                3 -> RemoveHandwriting
                4 -> Dewarp
                5 -> IntentRecognition
                else -> null
            }
        }
    }
}
