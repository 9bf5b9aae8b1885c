/*
 * Groups a required list of ItemMetaInfo with two optional Wiki lists and an optional FaqBubble
 * list, each mapped by Gson to its snake_case JSON key.
 */
package hippo.api.turing.question_search.question.kotlin

import com.bytedance.rpc.model.kotlin.ItemMetaInfo
import com.google.gson.annotations.SerializedName
import hippo.api.common.question_search_common.kotlin.FaqBubble
import hippo.api.common.question_search_common.kotlin.Wiki
import java.io.Serializable

/**
 * Only itemInfo must be given; pointWiki, answerWiki and faq default to null, so an absent list
 * and an empty list stay distinct.
 */
data class MentalCalculation(
    @SerializedName("item_info")
    var itemInfo: MutableList<ItemMetaInfo>,
    @SerializedName("point_wiki")
    var pointWiki: MutableList<Wiki>? = null,
    @SerializedName("answer_wiki")
    var answerWiki: MutableList<Wiki>? = null,
    @SerializedName("faq")
    var faq: MutableList<FaqBubble>? = null
) : Serializable {
}
