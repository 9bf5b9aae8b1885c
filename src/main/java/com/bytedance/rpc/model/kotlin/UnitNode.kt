/*
 * Groups a unit's list of essays with its numeric value, prefix and title, each mapped from a JSON
 * key by Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UnitNode(
        @SerializedName("unit_val") var unitVal: Long,
        @SerializedName("unit_preix") var unitPreix: String,
        @SerializedName("unit_title") var unitTitle: String,
        @SerializedName("essay_list") var essayList: List<EssayNode>
): Serializable
