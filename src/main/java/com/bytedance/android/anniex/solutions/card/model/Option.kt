/*
 * Gson model of an option with a type and name, whose params list is read through DataTypeAdapter
 * instead of Gson's default handling.
 */
package com.bytedance.android.anniex.solutions.card.model

import com.bytedance.android.anniex.solutions.card.util.DataTypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class Option(
    @SerializedName("\$t") val type: String? = null,
    @SerializedName("n") val name: String? = null,
    @SerializedName("p") @JsonAdapter(DataTypeAdapter::class) val params: List<Any?>? = null,
)
