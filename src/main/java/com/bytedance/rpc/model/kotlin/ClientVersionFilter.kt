/*
 * Pairs a Cmp operator with an integer version, using the capitalized JSON keys "Op" and "Version"
 * rather than snake_case.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ClientVersionFilter(
        @SerializedName("Op")
        var op: Cmp,
        @SerializedName("Version")
        var version: Int
) : Serializable
