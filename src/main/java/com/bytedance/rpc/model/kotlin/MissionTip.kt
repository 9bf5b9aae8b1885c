/*
 * Gson-mapped record that pairs one Mission, read from the key spelled misson, with the integer
 * values seq and total.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MissionTip(
    @SerializedName("misson")
    var misson: Mission,
    @SerializedName("seq")
    var seq: Int,
    @SerializedName("total")
    var total: Int
) : Serializable {
}
