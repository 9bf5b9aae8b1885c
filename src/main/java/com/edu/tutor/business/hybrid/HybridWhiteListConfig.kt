/*
 * Maps the JSON field white_host_list to a list of host strings that is null when the field is
 * absent.
 */
package com.edu.tutor.business.hybrid

import com.google.gson.annotations.SerializedName

data class HybridWhiteListConfig(
   @SerializedName("white_host_list")
   val whiteHostList: List<String>? = null
)
