/*
 * Pairs an image url with a uri; uri has no default, so constructing an Image requires it.
 */
package com.bytedance.rpc.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Image(@SerializedName("url")
                 var url: String? = null,
                 @SerializedName("uri")
                 var uri: String): Serializable
