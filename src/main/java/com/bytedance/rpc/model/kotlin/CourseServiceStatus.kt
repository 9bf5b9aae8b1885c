/*
 * Enumerates the codes 1 to 3, from BEFORE_SERVICE to END_SERVICE, serialized by Gson as code
 * strings through @SerializedName.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class CourseServiceStatus(val value: Int) {
    @SerializedName("1")
    BEFORE_SERVICE(1),
    @SerializedName("2")
    IN_SERVICE(2),
    @SerializedName("3")
    END_SERVICE(3);

    companion object {
        /**
         * Returns null for any code outside 1..3, so 0 has no matching constant.
         */
        @JvmStatic
        fun findByValue(value: Int): CourseServiceStatus? = when (value) {
            1 -> BEFORE_SERVICE
            2 -> IN_SERVICE
            3 -> END_SERVICE
            else -> null
        }
    }
}
