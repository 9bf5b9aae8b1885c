/*
 * Pairs a url string and a uri string under Gson keys of the same names.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Audio(
    @SerializedName("url")
    var url: String,
    @SerializedName("uri")
    var uri: String
) : Serializable
