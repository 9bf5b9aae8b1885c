/*
 * Gson-mapped record of one locally stored audio item: a key, its local URL and a timestamp, all
 * nullable.
 */
package com.bytedance.edu.tutor.voice

import com.google.gson.annotations.SerializedName

data class LocalAudioEntity(
    @SerializedName("key")
    val key : String? = null,
    @SerializedName("localUrl")
    val localUrl : String? = null,
    @SerializedName("timestamp")
    val timestamp : Long? = null,
)
