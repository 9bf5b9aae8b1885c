/*
 * Gson-mapped, Serializable response holding available_features as a list of Feature entries
 * alongside status_info.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetAvailableFeatureResponse (
        @SerializedName("available_features")
        var availableFeatures: List<Feature>,
        @SerializedName("status_info")
        var statusInfo: StatusInfo
): Serializable
