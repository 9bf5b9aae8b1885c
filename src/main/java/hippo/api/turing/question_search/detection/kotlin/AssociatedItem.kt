/*
 * Identifies a linked item by an integer type and a long id, both required in the constructor,
 * plus optional info text.
 */
package hippo.api.turing.question_search.detection.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AssociatedItem(
    @SerializedName("associated_item_type")
    var associatedItemType: Int,
    @SerializedName("associated_item_id")
    var associatedItemId: Long,
    @SerializedName("associated_item_info")
    var associatedItemInfo: String? = null
) : Serializable
