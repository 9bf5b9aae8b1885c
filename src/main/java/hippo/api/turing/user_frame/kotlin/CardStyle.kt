/*
 * Card styling where every field is optional and defaults to null, so CardStyle() is valid.
 */
package hippo.api.turing.user_frame.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Colors are plain strings, and cornerRadii is a list kept alongside the single cornerRadius Int
 * with no check that the two agree.
 */
data class CardStyle(
    @SerializedName("bg_color")
    var bgColor: String? = null, 
    @SerializedName("border_color")
    var borderColor: String? = null, 
    @SerializedName("border_thickness")
    var borderThickness: Int? = null, 
    @SerializedName("corner_radius")
    var cornerRadius: Int? = null, 
    @SerializedName("corner_radii")
    var cornerRadii: List<Int>? = null, 
    @SerializedName("gradient_start")
    var gradientStart: String? = null, 
    @SerializedName("gradient_end")
    var gradientEnd: String? = null
) : Serializable
