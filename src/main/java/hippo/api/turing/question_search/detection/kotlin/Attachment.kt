/*
 * Bundles an optional OptRes, an optional associated item and an optional OptRes list, all
 * nullable and defaulting to null.
 */
package hippo.api.turing.question_search.detection.kotlin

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
