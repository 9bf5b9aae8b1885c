/*
 * Holds one node as Gson maps it from snake_case keys: id, name, NodeType, five optional typed
 * payloads, and optional SimpleNode lists for nodes and parents.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Nothing here ties which payload is set to the type value, and absent keys leave the payloads and
 * lists null.
 */
data class Node(

        @SerializedName("id")
        var id: Long,

        @SerializedName("name")
        var name: String,

        @SerializedName("type")
        var type: NodeType,

        @SerializedName("lesson_data")
        var lessonData: LessonData? = null,

        @SerializedName("module_data")
        var moduleData: ModuleData? = null,

        @SerializedName("package_data")
        var packageData: PackageData? = null,

        @SerializedName("slice_data")
        var sliceData: SliceData? = null,

        @SerializedName("branch_data")
        var branchData: BranchData? = null,

        @SerializedName("nodes")
        var nodes: List<SimpleNode>? = null,

        @SerializedName("parents")
        var parents: List<SimpleNode>? = null) : Serializable
