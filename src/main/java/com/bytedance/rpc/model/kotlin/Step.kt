/*
 * Gson-mapped step with required name and step text and an optional remark that defaults to null.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Step(
    /**
     * 解题步骤描述
     */
    @SerializedName("Name")
    var name: String,
    @SerializedName("Step")
    var step: String,
    @SerializedName("Remark")
    var remark: String? = null
) : Serializable
