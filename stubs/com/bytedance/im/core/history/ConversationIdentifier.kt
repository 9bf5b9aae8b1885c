// Stand-in for the maker's IM SDK conversation identifier (com.bytedance.im.core.history.ConversationIdentifier): names
// the conversation that an opened conversation's model stands for.
package com.bytedance.im.core.history

class ConversationIdentifier(val conversationId: String)
