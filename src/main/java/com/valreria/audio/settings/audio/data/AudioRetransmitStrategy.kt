/*
 * Wraps retransmit settings read from JSON under the retransmit_data key.
 */
package com.valreria.audio.settings.audio.data

import com.google.gson.annotations.SerializedName

data class AudioRetransmitStrategy(
    @SerializedName("retransmit_data")
    val data: RetransmitData? = RetransmitData()
)
