/*
 * Holds a nullable sub-tab index and main tab type, with JSON names fixed for Gson.
 */
package com.ixlaren.photo.take

import com.google.gson.annotations.SerializedName
import com.ixlaren.photo.model.MainTabType

data class ModeChangeEvent(
    @SerializedName("subTabIndex") val subTabIndex: Int?,
    @SerializedName("mainTabType") val mainTabType: MainTabType?,
) {
}
