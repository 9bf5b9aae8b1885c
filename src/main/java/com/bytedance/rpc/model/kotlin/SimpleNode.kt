/*
 * Pairs a numeric id with a NodeType as a Gson-mapped, Java-serializable record.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SimpleNode(
    @SerializedName("id")
    var id: Long,
    @SerializedName("type")
    var type: NodeType
) : Serializable {
}
