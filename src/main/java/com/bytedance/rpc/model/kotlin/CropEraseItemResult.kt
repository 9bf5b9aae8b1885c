/*
 * Holds a single url string, read from the JSON key "url".
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CropEraseItemResult (
    @SerializedName("url")
    var url: String

) : Serializable
