/*
 * Pairs each material status with an integer code, which Gson writes as a string; findByValue maps
 * a raw code back to a constant.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

/**
 *素材状态
 */
@RpcKeep
enum class MaterialStatus(val value: Int){
    /**
     * 上线
     */
    @SerializedName("1")
    Online(1),
    /**
     * 下线
     */
    @SerializedName("0")
    Offline(0);

    companion object{

        @JvmStatic
        fun findByValue(value: Int): MaterialStatus?{
            // Any code other than 1 or 0, such as 2, yields null.
            return when(value){
                1 -> Online
                0 -> Offline
                else -> null
            }
        }
    }

}
