/*
 * Plain data holder for wake-up fields: each property is tied by @SerializedName to a JSON key, so
 * Gson reads and writes the listed keys whatever the property is called.
 */
package com.valreria.im.internal.network.link.impl.sami.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that Gson can
 * use; keys missing from the JSON then keep these defaults.
 */
data class SessionWakeupParam (
    @SerializedName("query")
    val query: Int = 0,

    @SerializedName("kw")
    val kw: String? = "",

    @SerializedName("sn")
    val sn: String? = "",

    @SerializedName("version")
    val version: String? = "",

    @SerializedName("cred")
    val cred: Int = 0,

    @SerializedName("trace")
    val trace: Float = 0f,

    @SerializedName("conf")
    val conf: Float = 0f,

    @SerializedName("threshold")
    val threshold: Float = 0f,

    @SerializedName("bg")
    val bg: Int = 0,

    @SerializedName("info_type")
    val info_type: Int = 0,

    @SerializedName("info_endoffset")
    val info_endoffset: Float = 0f,

    @SerializedName("engine_version")
    val engine_version: String? = "",

    @SerializedName("fallback_threshold")
    val fallback_threshold: Float = 0f,

    @SerializedName("did")
    val did: String? = ""
)
