/*
 * One entry of a revise request, holding an item id and a ReviseCmdType. Both are nullable and use
 * snake_case JSON keys.
 */
package hippo.api.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReviseItem(
        @SerializedName("revise_item_id")
        var reviseItemId: Long? = null,
        @SerializedName("cmd_type")
        var cmdType: ReviseCmdType? = null
) : Serializable
