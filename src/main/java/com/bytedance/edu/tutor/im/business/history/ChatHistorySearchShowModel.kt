/*
 * Mutable holder the search view model fills per message hit, pairing the MessageResult with its
 * Conversation when one is found.
 */
package com.bytedance.edu.tutor.im.business.history

import com.bytedance.im.core.history.Conversation
import com.bytedance.im.search.model.ContactResult
import com.bytedance.im.search.model.MessageResult

class ChatHistorySearchShowModel {
    var contactResult: ContactResult? = null
    var conversion: Conversation? = null
    var messageResult: MessageResult? = null
}
