/*
 * Gson-mapped geographic node with a numeric id, the same id as a string and a name. Optional
 * sub_geo_info holds child nodes of the same type, forming a tree, and is_municipality is
 * optional.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GeoInfo (
        @SerializedName("geo_name_id")
        var geoNameId: Long,
        @SerializedName("geo_name_id_str")
        var geoNameIdStr: String,
        @SerializedName("geo_name")
        var geoName: String,
        @SerializedName("sub_geo_info")
        var subGeoInfo: List<GeoInfo>? = null,
        @SerializedName("is_municipality")
        var isMunicipality: Boolean? = null
): Serializable
