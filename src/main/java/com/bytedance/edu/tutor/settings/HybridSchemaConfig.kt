/*
 * Lists third-party schemas from the third_party_schema key, empty by default.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class HybridSchemaConfig @JvmOverloads constructor(
    @SerializedName("third_party_schema")
    val thirdPartySchema: List<String> = emptyList()
)
