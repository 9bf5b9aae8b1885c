/*
 * Requests an item stream for the single required item id.
 */
package hippo.api.turing.question_search.question.kotlin

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GetCmsItemStreamRequest(

    @SerializedName("item_id")
    var itemId: Long

): Serializable
