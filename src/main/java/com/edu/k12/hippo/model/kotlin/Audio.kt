/*
 * Carries an audio reference as two JSON strings, url and uri, mapped by Gson.
 */
package com.edu.k12.hippo.model.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Audio (
    @field:SerializedName("url")
    var url: String,

    @field:SerializedName("uri")
    var uri: String
    ) : Serializable {
}
