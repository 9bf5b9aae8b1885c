/*
 * Flow collector that logs and refreshes the chat's last card on every ConversationConf emission,
 * including null.
 */
package com.bytedance.edu.tutor.im.business.chatTab

import com.bytedance.edu.tutor.im.common.component.getCardListComponent
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.conversation.kotlin.ConversationConf
import kotlinx.coroutines.flow.FlowCollector

internal class RefreshLastItemCollector(private val fragment: ChatCoreFragment) : FlowCollector<ConversationConf?> {
    override suspend fun emit(conf: ConversationConf?) {
        ALog.i("ChatCoreFragment", "refresh last item for tts downgrade")
        // The conf value is ignored, and nothing is updated when the fragment has no card list
        // component.
        fragment.getCardListComponent()?.updateCards(LastIndexSelector)
    }
}
