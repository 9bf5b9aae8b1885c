/*
 * Carries one branch entry, binding each property to its snake_case JSON key through Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No property has a default, so Kotlin callers must supply all six.
 */
data class BranchData(
    @SerializedName("id")
    var id: Long,

    @SerializedName("name")
    var name: String,

    @SerializedName("display_code")
    var displayCode: String,

    @SerializedName("identity_tag")
    var identityTag: String,

    @SerializedName("branch_type")
    var branchType: BranchType,

    @SerializedName("jump_info")
    var jumpInfo: String
) : Serializable
