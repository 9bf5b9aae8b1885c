/*
 * Gson model of card metadata: JSB actions and HighExec blocks looked up by name, three HighExec
 * hooks for load, show and hide, and a data map parsed by DataTypeAdapter.
 */
package com.bytedance.android.anniex.solutions.card.model

import com.bytedance.android.anniex.solutions.card.util.DataTypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null when its key is absent, so callers must check each one before use.
 */
data class MetaContent(
    @SerializedName("jsb") val jsb: Map<String, CardActions.JSBAction>? = null,
    @SerializedName("actions") val actions: Map<String, CardActions.HighExec>? = null,
    @SerializedName("onShow") val onShow: CardActions.HighExec? = null,
    @SerializedName("onHide") val onHide: CardActions.HighExec? = null,
    @SerializedName("onViewLoad") val onViewLoad: CardActions.HighExec? = null,
    @SerializedName("data") @JsonAdapter(DataTypeAdapter::class) val data: Map<String, Any?>? = null
)
