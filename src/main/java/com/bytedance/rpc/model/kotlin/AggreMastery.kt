/*
 * Holds current and maximum mastery as Gson-mapped doubles; nothing here keeps one below the
 * other.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AggreMastery(
    @SerializedName("cur_mastery")
    var curMastery: Double,
    @SerializedName("max_mastery")
    var maxMastery: Double
) : Serializable
