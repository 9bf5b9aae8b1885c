/*
 * Pairs a picture's uri and url, both required at construction, as Gson-mapped Serializable data.
 */
package hippo.api.turing.writing_v2.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CasePic(
    @SerializedName("uri")
    var uri: String, 
    @SerializedName("url")
    var url: String
) : Serializable
