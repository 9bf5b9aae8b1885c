/*
 * Groups optional attachment parts, namely one OptRes, an AssociatedItem and a list of OptRes
 * values; each field is nullable, so a missing part reads as null.
 */
package hippo.message.ai_tutor_im.message.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Attachment(
    @SerializedName("opt_res")
    var optRes: OptRes? = null,
    @SerializedName("associated_item")
    var associatedItem: AssociatedItem? = null,
    @SerializedName("opt_list")
    var optList: List<OptRes>? = null
) : Serializable
