/*
 * Gson maps the "all_geo_info" and "status_info" JSON keys to the two properties of this
 * Serializable response.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetGeoInfoResponse(
    @SerializedName("all_geo_info")
    var allGeoInfo: GeoInfo,
    @SerializedName("status_info")
    var statusInfo: StatusInfo
) : Serializable
