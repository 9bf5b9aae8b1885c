/*
 * Builds and maintains the local search index from the IM core's database, putting conversation
 * and member names into contact metas and message text into message metas. saveAllData does a
 * one-time full build guarded by a per-account preference flag and pages through each
 * conversation's history. The listeners call the single-item save and remove methods. The save
 * methods refuse to run on the main thread, so callers submit them to ExecutorHolder's executor.
 */
package com.bytedance.im.search.sync

import android.text.TextUtils
import com.bytedance.im.core.client.IMClient
import com.bytedance.im.core.history.Conversation
import com.bytedance.im.core.history.ConversationIndexHelper
import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.internal.db.IMConversationDao
import com.bytedance.im.core.internal.db.IMConversationMemberDao
import com.bytedance.im.core.internal.db.IMMsgDao
import com.bytedance.im.core.internal.utils.SPUtils
import com.bytedance.im.search.ExecutorHolder
import com.bytedance.im.search.SearchLog
import com.bytedance.im.search.SearchManager
import com.bytedance.im.search.SearchPreferences
import com.bytedance.im.search.db.dao.ContactMetaDao
import com.bytedance.im.search.model.ContactMeta
import com.bytedance.im.search.model.ContactMetaSubType
import com.bytedance.im.search.model.ContactMetaType
import com.bytedance.im.search.model.ImSdkPrefix
import com.bytedance.im.search.model.MessageMeta

object DataSyncHelper {

  /**
   * Page size for history queries; a full page signals that an older page may follow.
   */
  private var batchSize = 100

  //*****************************************************************************************************************/
  //*****************************************  version save data ****************************************************/
  //*****************************************************************************************************************/
  private var saveVersionKey = "KEY_HAS_SAVE_ALL_DATA_VERSION"

  fun saveAllData() {
    // This check sits outside the try, so a main-thread call throws to the caller instead of being
    // swallowed.
    ExecutorHolder.checkNotMainThread()
    if (SearchPreferences.getPreferences().getInt(saveVersionKey, 0) > 0) {
      return
    }
    try {
      SearchLog.d("IMSearchDataHelper start save all data")
      val cons = IMConversationDao.getAllConversations()
      // Contact metas for all conversations are written first, then saveConversations indexes
      // their messages.
      for (con in cons) {
        saveConversation(con)
      }
      SearchLog.d("IMSearchDataHelper save all data con over")
      saveConversations(cons)
      SearchLog.d("IMSearchDataHelper save all data msg over")
      // The flag is written only after both passes succeed; an exception skips it, so the next
      // saveAllData repeats the full build. commit writes synchronously on this worker thread.
      SearchPreferences.getPreferences().edit()
        .putInt(saveVersionKey, 1)
        .commit()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  //*****************************************************************************************************************/
  //*****************************************  save con **************************************************************/
  //*****************************************************************************************************************/

  fun saveConversation(con: Conversation) {
    ExecutorHolder.checkNotMainThread()
    // Conversations that are neither group nor single chat are not indexed.
    if (con.isGroupChat) {
      // Load group members
      val memberList = IMConversationMemberDao.getMembers(con.conversationId)
      // Save group name
      SearchManager.insertContactMeta(ContactMeta(con.conversationId, ContactMetaType.GROUP, ContactMetaSubType.ConversationName, con.coreInfo.name))
      // Member rows use the item id conversationId + prefix + uid, so deleting by this prefix
      // clears the old member rows before the current members are written, and members who left
      // disappear.
      ContactMetaDao.deleteByItemIdPrefix(con.conversationId + ImSdkPrefix.prefix)
      val metaList = ArrayList<ContactMeta>()
      // The current user's uid never gets a member row.
      val otherMember = memberList.filter { it.uid != IMClient.inst().bridge.uid }
      for (member in otherMember) {
        var name = member.alias
        // An empty alias falls back to the resolver's name for the uid.
        if (TextUtils.isEmpty(member.alias)) {
          name = SearchManager.bridge!!.resolveName(member.uid)
        }
        metaList.add(
          ContactMeta(
            con.conversationId + ImSdkPrefix.prefix + member.uid,
            ContactMetaType.GROUP,
            ContactMetaSubType.ConversationUserRemarkName,
            name
          )
        )
      }
      // Update group member
      SearchManager.insertContactMetas(metaList)
    } else if (con.isSingleChat) {
      // Save single chat name
      SearchManager.insertContactMeta(ContactMeta(con.conversationId, ContactMetaType.SINGLE_CHAT, ContactMetaSubType.ConversationName, SearchManager.bridge!!.resolveConversationName(con)))
      // Single-chat member rows are upserted one by one, with no prior delete.
      val members = con.memberIds.filter { it != IMClient.inst().bridge.uid }
      for (uid in members) {
        SearchManager.insertContactMeta(ContactMeta(con.conversationId + ImSdkPrefix.prefix + uid, ContactMetaType.SINGLE_CHAT, ContactMetaSubType.ConversationUserRemarkName, SearchManager.bridge!!.resolveName(uid)))
      }
    }
  }

  fun removeConversationIndex(conversation: Conversation) {
    ExecutorHolder.checkNotMainThread()
    // Both the conversation-name row and every member row have item ids that start with the
    // conversation id, so this prefix removes them all.
    ContactMetaDao.deleteByItemIdPrefix(conversation.conversationId)
  }

  //*****************************************************************************************************************/
  //*****************************************  save msg **************************************************************/
  //*****************************************************************************************************************/
  fun saveConversations(conList: List<Conversation>) {
    ExecutorHolder.checkNotMainThread()
    for (con in conList) {
      // The first page passes Long.MAX_VALUE and 0, where later pages pass the previous page's
      // last index and a computed begin index.
      val msgList = IMMsgDao.queryOlderMessageList(con.conversationId, Long.MAX_VALUE, 0, batchSize)
      saveMessages(msgList)
      saveMessagesPaged(con, msgList)
    }
  }

  // Keeps loading older pages while the previous page was full.
  fun saveMessagesPaged(
    con: Conversation,
    prePageList: List<ImMessage>
  ) {
    ExecutorHolder.checkNotMainThread()
    // A page shorter than batchSize ends paging. For example, with 250 messages, pages of 100, 100
    // and 50 are saved, and the 50-message page stops the recursion. Each full page adds one
    // recursion level.
    if (prePageList.size >= batchSize) {
      val lastIndex = prePageList.last().index
      // begin comes from the core's index helper, given the smallest V2 index on this page that is
      // at or above the stored base.
      val begin = ConversationIndexHelper.inst().getBeginIndex(con.conversationId, findNextIndex(prePageList))
      val pageMsgList = IMMsgDao.queryOlderMessageList(con.conversationId, lastIndex, begin, batchSize)
      saveMessages(pageMsgList)
      if (pageMsgList.size >= batchSize) {
        saveMessagesPaged(con, pageMsgList)
      }
    }
  }

  // Smallest indexInConversationV2 not below the stored base index, or 0 when there is none.
  private fun findNextIndex(list: List<ImMessage>): Long {
    if (list.isEmpty()) {
      return 0
    }
    // For example, with a base of 10 and V2 indexes 5, 12 and 30, the result is 12; if all were
    // below 10, it would be 0.
    val lastIndex = SPUtils.get().getMinIndexV2()
    var min = Long.MAX_VALUE
    for (message in list) {
      if (message.indexInConversationV2 >= lastIndex) {
        min = Math.min(message.indexInConversationV2, min)
      }
    }
    return if (min == Long.MAX_VALUE) 0 else min
  }

  fun saveMessages(msgList: List<ImMessage>) {
    ExecutorHolder.checkNotMainThread()
    val metaList = ArrayList<MessageMeta>()
    for (message in msgList) {
      val text = getSearchableText(message)
      // Messages with no searchable text, such as recalled or deleted ones, are removed from the
      // index instead, so an update that recalls a message drops its old row.
      if (!TextUtils.isEmpty(text)) {
        metaList.add(MessageMeta(message.sender.toString(), message.conversationId, message.uuid, message.msgType, message.createdAt, text))
      } else {
        SearchManager.deleteMessage(message.uuid)
      }
    }
    SearchManager.insertMessages(metaList)
  }

  //*****************************************************************************************************************/
  //*****************************************  msg searchable **************************************************************/
  //*****************************************************************************************************************/
  fun getSearchableText(msg: ImMessage): String {
    // A nonzero svrStatus, a recall or a deletion makes the message unsearchable; the empty result
    // tells saveMessages to delete its row.
    if (msg.isRecalled || msg.svrStatus != 0 || msg.isDeleted) {
      return ""
    }
    return SearchManager.bridge!!.resolveMessageName(msg)
  }

  //*****************************************************************************************************************/
  //*****************************************  msg remove **************************************************************/
  //*****************************************************************************************************************/
  fun removeMessage(uuid: String) {
    // Unlike the save methods, the removals have no main-thread check.
    SearchManager.deleteMessage(uuid)
  }

  fun removeConversationMessages(conId: String) {
    SearchManager.deleteMessagesByConversation(conId)
  }

}
