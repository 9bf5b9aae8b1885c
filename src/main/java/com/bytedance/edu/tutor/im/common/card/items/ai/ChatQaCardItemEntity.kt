/*
 * Holds a chat Q&A card's content and speaks its analysis text. It also builds wiki entry items,
 * each with a tracking event, from the content's wiki data, and keeps the first non-empty result.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.question.WikiEntryItem
import com.bytedance.edu.tutor.question.action.WikiUrlBuilder
import hippo.message.ai_tutor_im.message.kotlin.ChatQaContent
import org.json.JSONObject

class ChatQaCardItemEntity : BaseCardItemEntity<ChatQaContent>() {

    init {
        config {
            setContentTTS { content?.analysis ?: "" }
        }
    }

    private var wikiEntries: List<WikiEntryItem>? = null

    /**
     * Later calls return the cached list and ignore new trackParams. Null content, a null
     * conversion or an empty list return null without caching, so the next call tries again.
     */
    fun buildWikiEntries(trackParams: JSONObject): List<WikiEntryItem>? {
        if (wikiEntries == null) {
            val chatQa = content?: return null
            val wikis = WikiUrlBuilder.convertWikis(chatQa.wiki) ?: return null
            if (wikis.isEmpty()) return null
            wikiEntries = wikis.map { entry ->
                WikiEntryItem(wiki = entry, wikiTrace = buildWikiDetailsEvent(trackParams = trackParams, wiki = entry, msg = baseCardMsg))
            }
        }
        return wikiEntries
    }
}
