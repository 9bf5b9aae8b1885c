// Stand-in for the maker's IM SDK conversation table (com.bytedance.im.core.internal.db.IMConversationDao): the conversations the conversation manager keeps.
package com.bytedance.im.core.internal.db

import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.j

object IMConversationDao {
    @JvmStatic
    fun getAllConversations(): List<Conversation> = j.a().all()
}
