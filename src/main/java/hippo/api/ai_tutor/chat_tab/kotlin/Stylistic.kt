/*
 * One writing-style entry, parsed by Gson from the JSON keys name, input_area_guide and style.
 */
package hippo.api.ai_tutor.chat_tab.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Stylistic(
    @SerializedName("name")
    var name: String,
    @SerializedName("input_area_guide")
    var inputAreaGuide: String,
    @SerializedName("style")
    var style: Int
) : Serializable
