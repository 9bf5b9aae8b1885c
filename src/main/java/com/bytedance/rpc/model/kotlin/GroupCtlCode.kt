/*
 * Group control operations coded 0 to 5, covering create, add, remove, dismiss, query and replace,
 * and each code is also the Gson serialized name.
 */
package com.bytedance.rpc.model.kotlin

import com.bytedance.rpc.annotation.RpcKeep
import com.google.gson.annotations.SerializedName

@RpcKeep
enum class GroupCtlCode(val value: Int) {
    @SerializedName("0") CreateGroup(0),
    @SerializedName("1") AddToGroup(1),
    @SerializedName("2") RemoveFromGroup(2),
    @SerializedName("3") DismissGroup(3),
    /**
     * 查询一个群组的详细信息
     */
    @SerializedName("4") QueryGroup(4),
    /**
     * 替换各个成员
     */
    @SerializedName("5") ReplaceGroup(5),
    ;

    companion object {
        @JvmStatic
        fun findByValue(value: Int): GroupCtlCode? = fromValue(value)
        /**
         * fromValue(5) gives ReplaceGroup, and codes above 5 or below 0 give null, so callers must
         * check for null before use.
         */
        fun fromValue(value: Int): GroupCtlCode? = when (value) {
            0 -> CreateGroup
            1 -> AddToGroup
            2 -> RemoveFromGroup
            3 -> DismissGroup
            4 -> QueryGroup
            5 -> ReplaceGroup
            else -> null
        }
    }

}
