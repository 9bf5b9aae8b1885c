/*
 * Fetches hints within 2000 ms; when withTimeoutOrNull yields null, including on timeout, the
 * fallback built from the model is invoked instead.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import hippo.ai_tutor.api.kotlin.GetSearchKnowledgeRecQuesRequest
import kotlinx.coroutines.withTimeoutOrNull

internal class AIHintItemListLoader(private val model: ChatCoreViewModel) {
    suspend fun load() {
        withTimeoutOrNull(2000) { fetchHintsAction(GetSearchKnowledgeRecQuesRequest(), model) }
            ?: hintsFallbackAction(model)()
    }
}
