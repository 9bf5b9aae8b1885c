/*
 * Holds one entry of the expression lists used by CardActions, read by Gson from short JSON keys;
 * absent keys stay null.
 */
package com.bytedance.android.anniex.solutions.card.model

import com.google.gson.annotations.SerializedName

data class Expression(
    @SerializedName("\$t") val id: String? = null,
    @SerializedName("n") val name: String? = null,
    @SerializedName("d") val defaultValue: Any? = null,
    @SerializedName("p") val param: Any? = null
)
