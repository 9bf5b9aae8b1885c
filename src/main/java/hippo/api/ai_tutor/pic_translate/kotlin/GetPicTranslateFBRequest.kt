/*
 * Serializable Gson request holding one optional PicTranslateFBScene under the scene key, null
 * when unset.
 */
package hippo.api.ai_tutor.pic_translate.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GetPicTranslateFBRequest (

    @SerializedName("scene")
    var scene: PicTranslateFBScene? = null

) : Serializable
