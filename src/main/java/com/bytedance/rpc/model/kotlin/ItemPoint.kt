/*
 * Maps one point record with PascalCase JSON keys onto a Serializable data class.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * pointId, pointName and minor must be passed; treeId and treeType default to null.
 */
data class ItemPoint(
        @SerializedName("PointId")
        var pointId: Int,
        @SerializedName("PointName")
        var pointName: String,
        @SerializedName("Minor")
        var minor: Int,
        @SerializedName("TreeId")
        var treeId: Long? = null,
        @SerializedName("TreeType")
        var treeType: Int? = null) : Serializable
