package com.bytedance.edu.tutor.im.business.chatTab

import hippo.api.ai_tutor.conversation.kotlin.ConversationConf

internal object TtsDowngradeComparator : (ConversationConf, ConversationConf) -> Boolean {
    /**
     * True only when downgradeTts differs; every other config change is ignored.
     */
    override fun invoke(old: ConversationConf, conf: ConversationConf): Boolean {
        return old.downgradeTts != conf.downgradeTts
    }
}
