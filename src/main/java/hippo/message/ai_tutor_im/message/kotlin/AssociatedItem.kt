/*
 * Describes a linked item by integer type and Long id, with optional info text that stays null
 * when no associated_item_info value is present.
 */
package hippo.message.ai_tutor_im.message.kotlin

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
