/*
 * Gson-mapped rectangle in an image, given by its x and y position plus its high and width sizes.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All four values default to null, so a box can be built with none of them set.
 */
data class ImgBoxInfo (
    @SerializedName("x")
    var x: Int? = null, // nullable
    @SerializedName("y")
    var y: Int? = null, // nullable
    @SerializedName("high")
    var high: Int? = null, // nullable
    @SerializedName("width")
    var width: Int? = null, // nullable
): Serializable
