/*
 * Holds one plot inspiration as a String id plus its text content, both nullable Gson-mapped
 * fields.
 */
package hippo.api.turing.aigc.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PlotInspiration (
    @SerializedName("inspiration_id")
    var inspirationId : String? = null,
    @SerializedName("content")
    var content : String? = null,
) : Serializable{}
