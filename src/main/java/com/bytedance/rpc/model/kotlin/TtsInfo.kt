/*
 * Maps text-to-speech audio data from JSON keys via Gson; only ttsFrontend is nullable, defaulting
 * to null.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TtsInfo(
        @SerializedName("tos_key") var tosKey: String,
        @SerializedName("url") var url: String,
        @SerializedName("tts_frontend") var ttsFrontend: String? = null
): Serializable
