/*
 * Request pairing an essay id with a list of ReviseItem entries. Both are nullable and sent under
 * snake_case JSON keys.
 */
package hippo.api.turing.essay_correct.kotlin

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReviseEssayRequest(
        @SerializedName("essay_id")
        var essayId: Long? = null,
        @SerializedName("revise_item_list")
        var reviseItemList: List<ReviseItem>? = null
) : Serializable
