/*
 * Holds locale and location strings that Gson maps to JSON. Every field is nullable and defaults
 * to null, so callers set only the values they have.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

data class LocaleInfo(
        @SerializedName("region")
        var region: String? = null,
        @SerializedName("language")
        var language: String? = null,
        @SerializedName("country")
        var country: String? = null,
        @SerializedName("province")
        var province: String? = null,
        @SerializedName("city")
        var city: String? = null,
        @SerializedName("ip")
        var ip: String? = null
)
