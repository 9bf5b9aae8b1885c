/*
 * Filter over device platforms: a platforms list plus an in flag, backticked because in is a
 * Kotlin keyword.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DevicePlatformFilter(
    @SerializedName("In")
    var `in`: Boolean,
    @SerializedName("Platforms")
    var platforms: List<Platform>,
) : Serializable
