/*
 * Bundles four voice settings: an Int timbre and Double volume, speed and pitch, each under a JSON
 * key of the same name.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TTSParam (
    @SerializedName("timbre")
    var timbre: Int,
    @SerializedName("volume")
    var volume: Double,
    @SerializedName("speed")
    var speed: Double,
    @SerializedName("pitch")
    var pitch: Double,
) : Serializable
