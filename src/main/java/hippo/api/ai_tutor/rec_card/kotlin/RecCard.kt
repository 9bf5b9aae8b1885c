/*
 * Defines a serializable card model whose fields Gson binds to snake_case JSON keys through
 * @SerializedName, grouping guide text, FAQ and wiki sections, quick questions and an ask
 * permission.
 */
package hippo.api.ai_tutor.rec_card.kotlin

import com.google.gson.annotations.SerializedName
import hippo.api.ai_tutor.faq.kotlin.FAQ
import hippo.api.ai_tutor.faq.kotlin.Wiki
import java.io.Serializable

/**
 * Every property defaults to null, so any key missing from the JSON stays null, and nothing here
 * checks a show count against the size of its list.
 */
data class RecCard(
    @SerializedName("display_rule")
    var displayRule: CardDisplayRule? = null, 
    @SerializedName("guide_content")
    var guideContent: String? = null, 
    @SerializedName("faq_content")
    var faqContent: String? = null, 
    @SerializedName("faq_list")
    var faqList: List<FAQ>? = null, 
    @SerializedName("faq_show_num")
    var faqShowNum: Int? = null, 
    @SerializedName("wiki_content")
    var wikiContent: String? = null, 
    @SerializedName("wiki_list")
    var wikiList: List<Wiki>? = null, 
    @SerializedName("wiki_show_num")
    var wikiShowNum: Int? = null, 
    @SerializedName("quick_question_list")
    var quickQuestionList: List<String>? = null, 
    @SerializedName("can_ask_ques")
    var canAskQues: Boolean? = null
): Serializable
