/*
 * Carries grade and version as required Long values under same-named JSON keys.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetBookDirRequest(@SerializedName("grade")
                             var grade: Long,
                             @SerializedName("version")
                             var version: Long) : Serializable
