package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A user's region: the province and the city within it.
 */
data class Region (
        @SerializedName("province")
        var province: GeoInfo? = null,
        @SerializedName("city")
        var city: GeoInfo? = null
): Serializable
