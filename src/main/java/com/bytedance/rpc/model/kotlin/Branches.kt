/*
 * Wraps an optional tip text and an optional list of Branch entries for JSON exchange.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Branches(
    @SerializedName("tips")
    var tips: String? = null,

    @SerializedName("branches")
    var branches: List<Branch>? = null
) : Serializable
