/*
 * Gson-mapped request with a required geo_level and an optional geo_name_id, which is null when
 * left unset.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetGeoInfoRequest(
        @SerializedName("geo_level")
        var geoLevel: Int,
        @SerializedName("geo_name_id")
        var geoNameId: Long? = null
): Serializable
