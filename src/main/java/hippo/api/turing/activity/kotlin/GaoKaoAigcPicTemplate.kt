/*
 * Describes one picture template by style, title and Image, parsed by Gson, with every field
 * nullable and null by default.
 */
package hippo.api.turing.activity.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GaoKaoAigcPicTemplate (
    @SerializedName("style")
    var style: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("img")
    var img: Image? = null,
) : Serializable
