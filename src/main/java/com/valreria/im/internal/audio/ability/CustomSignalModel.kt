/*
 * Gson model of a custom signal: an integer type plus an optional extra string.
 */
package com.valreria.im.internal.audio.ability

import com.google.gson.annotations.SerializedName

data class CustomSignalModel(
    @SerializedName("signal_type") val signalType: Int? = null,
    @SerializedName("extra") val extra: String? = null
)
