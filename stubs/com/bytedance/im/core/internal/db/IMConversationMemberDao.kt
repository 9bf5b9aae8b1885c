// Stand-in for the maker's IM SDK member table (com.bytedance.im.core.internal.db.IMConversationMemberDao): a kept conversation's members, from its member ids.
package com.bytedance.im.core.internal.db

import com.bytedance.im.core.history.Participant
import com.bytedance.im.core.history.j

object IMConversationMemberDao {
    @JvmStatic
    fun getMembers(conversationId: String): List<Participant> =
        j.a().find(conversationId)?.memberIds.orEmpty().map { uid -> Participant().apply { setUid(uid) } }
}
