/*
 * Holds a feature string and its version, both nullable and mapped by Gson.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName

data class Embedding(
  @SerializedName("feature_str") var featureStr: String? = null,
  @SerializedName("version") var version: String? = null
)
