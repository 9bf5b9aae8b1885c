/*
 * Lists bad-case codes 0 to 4, which Gson serializes as the matching digit strings.
 */
package com.edu.k12.hippo.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class Badcase(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    SubjectNoRight(1),
    @SerializedName("2")
    Stop(2),
    @SerializedName("3")
    Other(3),
    @SerializedName("4")
    NoSerious(4);

    companion object {
        /**
         * Any code outside 0 to 4, such as 5 or -1, returns null rather than Unknown.
         */
        @JvmStatic
        fun findByValue(value: Int): Badcase? =
            when (value) {
                0 -> Unknown
                1 -> SubjectNoRight
                2 -> Stop
                3 -> Other
                4 -> NoSerious
                else -> null
            }
    }
}
