/*
 * Describes one picture style option, with its numeric id, name, description and image, as
 * Gson-mapped JSON fields.
 */
package hippo.api.turing.aigc.kotlin

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Any missing key leaves its field null.
 */
data class PicStyleConfig (
    @SerializedName("pic_style_id")
    var picStyleId : Long? = null,
    @SerializedName("name")
    var name : String? = null,
    @SerializedName("description")
    var description : String? = null,
    @SerializedName("image")
    var image : Image? = null,
) : Serializable{}
